/*
 * Checks the device for signs of root in four steps, all run from the constructor: build tags,
 * known su file paths, a su lookup through ShellExecutor, and a scan of installed package names
 * against a keyword list. Each step that hits ORs its own bit into the shared flags field, and the
 * package scan also keeps the matched package. Callers read the outcome through isCompromised,
 * which tests the bits, or toJson, which turns the bits and the first match into a report string.
 */
package vip.earnjoy.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs every check once in the constructor and records each hit as one bit in flags: 0x1 test-keys
 * build, 0x10 su file present, 0x100 su lookup found su, 0x1000 risky package found.
 */
public class RootDetector {
    /**
     * Bit set written only by the check methods and read by toJson and isCompromised.
     */
    private int flags = 0;
    private Context context;
    //涉及包名，关键字命中的
    private List<InstalledApp> detectedApps = new ArrayList<>();
    /**
     * Compared against lowercased package names, so a keyword containing capitals never matches;
     * it must not be null when a context is given, since its size is read then.
     */
    private List<String> keywords;
    private InstalledApp currentApp;

    /**
     * <p>获取安全状态信息</p>
     * @param appCtx 应用上下文
     * @param keywords 风险软件包名关键字
     */
    public RootDetector(Context appCtx, List<String> keywords) {
        this();
        context = appCtx;
        this.keywords = keywords;
        // The checks are private and called only here, so the result reflects the device at
        // construction time and is never refreshed.
        checkTestKeys();
        checkSuFiles();
        checkSuCommand();
        checkRiskApps();
    }

    private boolean checkTestKeys() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            flags |= 1;
            return true;
        }
        flags |= 0;
        return false;
    }

    private boolean checkSuFiles() {
        String[] binPaths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/system/app/Superuser.apk"};
        // Any exception while probing, such as denied file access, ends the loop and counts as no
        // su file found.
        try {
            for(String path : binPaths) {
                if(new File(path).exists()) {
                    flags |= 0x10;
                    return true;
                }
            }
        } catch (Exception e) {}
        flags |= 0;
        return false;
    }

    /**
     * Sets bit 0x100 when the lookup prints a path. run returns null only when the process could
     * not be started.
     */
    private boolean checkSuCommand() {
        ShellExecutor executor = new ShellExecutor();
        ArrayList<String> result = executor.run(ShellExecutor.ShellCommand.check_su_binary);
        if(result != null && !result.isEmpty()) {
            flags |= 0x100;
            return true;
        } else {
            flags |= 0;
            return false;
        }
    }

    private boolean checkRiskApps() {
        // Skips the scan when there is no context or the keyword list is empty.
        if (context != null && keywords.size() > 0) {
            PackageManager pm = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also lists packages that were removed but whose data was
            // kept.
            List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for(PackageInfo app : pkgs) {
                for (String s : keywords) {
                    // The first package and keyword pair that matches ends the whole scan, so
                    // detectedApps holds at most one entry.
                    if (app.packageName.toLowerCase().contains(s)) {
                        currentApp = new InstalledApp();
                        currentApp.setAppName(app.applicationInfo.loadLabel(pm).toString());
                        currentApp.setVersion(app.versionName);
                        currentApp.setPackageName(app.packageName);
                        detectedApps.add(currentApp);
                        flags |= 0x1000;
                        return true;
                    }
                }
            }
        }
        flags |= 0;
        return false;
    }

    public String toJson() {
        //"info":"返回码" 0-正常，xx-位运算上报结果
        StringBuffer buffer = new StringBuffer("{\"info\":\"");
        // The leading 1 keeps one digit per check after it, each 0 or 1. Example: with bits 0x1
        // and 0x1000 set, v = 10000 + 1 + 1000 = 11001, and replacing the first 1 gives info
        // 0x1001; with no hits it gives 0x0000.
        int v = 10000;
        if((flags & 1) != 0)
            v++;
        if((flags & 0x10) != 0)
            v +=  10;
        if((flags & 0x100) != 0)
            v +=  100;
        if((flags & 0x1000) != 0)
            v +=  1000;

        // v lies between 10000 and 11111, so the first 1 is always the leading sentinel digit.
        buffer.append((v + "\"").replaceFirst("1", "0x"));

        if(detectedApps.size() > 0) {
            currentApp = detectedApps.get(0);
            buffer.append(",\"version\":");
            // JSONObject.quote adds the surrounding quotes and escapes the version.
            buffer.append(JSONObject.quote(currentApp.getVersion()));
            buffer.append(",\"pkg\":\"");
            buffer.append(currentApp.getPackageName());
            buffer.append("\"}");
        } else
            buffer.append(",\"name\":\"\",\"version\":\"\",\"pkg\":\"\"}");
        return buffer.toString();
    }

    public boolean isCompromised() {
        // The mask covers all four bits the checks can set, so any single hit returns true.
        return (flags & 0x1111) != 0;
    }

    /**
     * Runs one fixed command from ShellCommand and collects its standard output line by line.
     */
    public static class ShellExecutor {
        public enum ShellCommand {
            /**
             * Passed to exec as an argument array, so no shell parses it; if nothing can be run at
             * that path, exec throws and run returns null.
             */
            check_su_binary(new String[]{"/system/xbin/which", "su"});
            String[] args;

            ShellCommand(String[] args) {
                this.args = args;
            }
        }

        public ArrayList<String> run(ShellCommand cmd) {
            String line;
            ArrayList<String> fullResponse = new ArrayList<>();
            Process localProcess = null;
            try {
                localProcess = Runtime.getRuntime().exec(cmd.args);
            } catch (Exception e) {
                return null;
            }
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
            BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
            try {
                // Reads until the process closes its output; a read error keeps the lines gathered
                // so far.
                while ((line = in.readLine()) != null) {
                    fullResponse.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            localProcess.destroy();
            return fullResponse;
        }
    }

    /**
     * Holds the matched package's version and package name, the two values toJson reads.
     */
    private class InstalledApp{
        private String version;
        private String packageName;
        public String getVersion() {
            return version;
        }

        public void setVersion(String v) {
            version = v;
        }

        public void setAppName(String appName) {

        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Reached only through this() in the public constructor, so every instance has had its checks
     * run.
     */
    private RootDetector() {}
}
