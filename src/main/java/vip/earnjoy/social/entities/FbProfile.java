/*
 * Gson model of a Facebook profile response, plus a builder that turns requested field names into
 * a request Bundle. Gson fills the fields through the SerializedName keys, and only id, name and
 * picture have getters. Properties.Builder collects names in a HashSet, so duplicates collapse and
 * insertion order is not kept. build then joins the names with commas and stores them under the
 * "fields" key.
 */
package vip.earnjoy.social.entities;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

import vip.earnjoy.util.GsonUtils;

public class FbProfile {

    /**
     * The JSON key "id" is read into profileId.
     */
    @SerializedName("id")
    private String profileId;

    public String getProfileId() {
        return profileId;
    }

    @SerializedName("age_range")
    private AgeRange ageRange;

    @SerializedName("picture")
    private Picture picture;

    @SerializedName("name")
    private String name;

    @SerializedName("gender")
    private String gender;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("email")
    private String email;

    public String getName() {
        return name;
    }

    public Picture getPicture() {
        return picture;
    }

    @Override
    public String toString() {
        return "FbProfile{" +
                ", id='" + profileId + '\'' +
                ", ageRange=" + ageRange +
                ", picture=" + picture +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    public class Picture {

        public PictureData getData() {
            throw null;
        }
    }

    public class PictureData {


    }

    public static class AgeRange {


    }


    /**
     * Can only be made through Builder, because the constructor is private. The Bundle is filled
     * once, and getBundle returns that same instance on every call.
     */
    public static class Properties {
        private final Bundle mParameters = new Bundle();

        private Properties(final Builder builder) {
            // Example: adding "name", "email" and "name" leaves two entries, joined as
            // "name,email" or "email,name" depending on HashSet order.
            final String commaSeparatedFields =
                    GsonUtils.join(builder.fields.iterator(), ",");
            mParameters.putString("fields", commaSeparatedFields);
        }

        public Bundle getBundle() {
            return mParameters;
        }

        public static class Builder {

            Set<String> fields;

            public Builder() {
                fields = new HashSet<>();
            }

            /**
             * Returns the builder so calls can be chained. Adding a name that is already present
             * has no effect.
             */
            public Builder addField(final String field) {
                fields.add(field);
                return this;
            }


            public Properties build() {
                return new Properties(this);
            }
        }
    }


}
