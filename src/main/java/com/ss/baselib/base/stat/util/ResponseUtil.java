/*
 * Turns encrypted server payloads into usable values. Each method runs the input through
 * DESUtils.decrypt. It then either returns the plaintext or parses it as JSON with one shared Gson
 * into a map of shot or ad config lists, or into a TenjinAttribution. A null decryption result
 * short-circuits to null without parsing, and malformed JSON makes Gson throw to the caller.
 */
package com.ss.baselib.base.stat.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.baselib.base.netConfig.AdConfigDTO;
import com.ss.baselib.base.netConfig.ShotConfigDTO;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.encrypt.DESUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import tenjin.TenjinAttribution;

public class ResponseUtil {

    /**
     * One instance serves every parse, since Gson keeps no per-call state.
     */
    private static Gson gson = new Gson();

    public static String decryptResponse(String encryptData){
        return DESUtils.decrypt(encryptData);
    }

    public static HashMap<String, List<ShotConfigDTO>> getShotConfig(String encryptData) {
        HashMap<String, List<ShotConfigDTO>> configDTOList = null;
        String data = DESUtils.decrypt(encryptData);
        if(data != null){
            // The anonymous TypeToken subclass keeps the generic map type at runtime, which a
            // plain class literal would lose to erasure; getAdConfig relies on the same technique.
            Type type = new TypeToken<HashMap<String, List<ShotConfigDTO>>>() {}.getType();
            configDTOList =  gson.fromJson(data, type);
        }
        return configDTOList;
    }

    public static HashMap<String, List<AdConfigDTO>> getAdConfig(String encryptData) {
        HashMap<String, List<AdConfigDTO>> configDTOList = null;
        String data = DESUtils.decrypt(encryptData);
        if(data != null){
            Type type = new TypeToken<HashMap<String, List<AdConfigDTO>>>() {
            }.getType();
            configDTOList = gson.fromJson(data, type);
        }
        return configDTOList;
    }

    /**
     * A null bean throws NullPointerException; otherwise the result is exactly bean.isSuccess().
     */
    public static boolean isResponseSucc(ResponseDTO bean){
        if( !bean.isSuccess() ){
            return false;
        }
        return true;
    }

    public static TenjinAttribution getTenjinConfig(String encryptData){
        TenjinAttribution attribution = null;
        String data = DESUtils.decrypt(encryptData);
        if(data != null){
            // Wrapping a non-generic class in a TypeToken is equivalent to passing
            // TenjinAttribution.class.
            Type type = new TypeToken<TenjinAttribution>() {}.getType();
            attribution =  gson.fromJson(data, type);
        }
        return attribution;
    }

    public static String getRawContent(String data){
        return  DESUtils.decrypt(data);
    }

}
