/*
 * Wraps a list of FineADInfoVo so Gson writes it under the key adInfos.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class FineADInfoListVo {


    @SerializedName("adInfos")
    List<FineADInfoVo> adInfos;

    public FineADInfoListVo(List<FineADInfoVo> infos) {
        this.adInfos = infos;
    }
}
