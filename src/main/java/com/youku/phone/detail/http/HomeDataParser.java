/*
 * Turns a module JSON object into a HomeDTO. Its moduleResult becomes a ModulePageResult holding
 * hasNext and a list of ModuleDTOs, and each module carries a title, an id, a title action, a feed
 * string and its components. Modules are mapped field by field with org.json, while the title
 * action and each component are converted by fastjson from their JSON text. Missing keys leave DTO
 * fields unset, and array entries that aren't JSON objects are skipped.
 */
package com.youku.phone.detail.http;

import com.alibaba.fastjson.JSON;
import com.youku.phone.detail.cms.dto.ActionDTO;
import com.youku.phone.detail.cms.dto.HomeDTO;
import com.youku.phone.detail.cms.dto.ModuleDTO;
import com.youku.phone.detail.cms.dto.ModulePageResult;
import com.youku.phone.detail.cms.dto.component.ComponentDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页数据解析类
 * */

public class HomeDataParser {

    private org.json.JSONObject moduleJson;

    /**
     * A null argument leaves moduleJson null, which makes parseHome return null.
     */
    public HomeDataParser(org.json.JSONObject moduleJson) {
        if (moduleJson != null) {
            this.moduleJson = moduleJson;
        }
    }

    public HomeDTO parseHome(boolean isCMS) {
        if (moduleJson == null) {
            return null;
        }

        HomeDTO homeDTO = new HomeDTO();

        // Without a moduleResult key, an empty HomeDTO is returned.
        if (moduleJson.has("moduleResult")) {
            parseModuleResult(moduleJson.optJSONObject("moduleResult"), homeDTO);
        }

        return homeDTO;
    }

    /**
     * 解析 moduleResult
     * */
    private void parseModuleResult(org.json.JSONObject moduleResult, HomeDTO homeDTO) {
        if (moduleResult == null) {
            return;
        }

        ModulePageResult pageResult = new ModulePageResult();

        //ModulePageResult.hasNext
        if (moduleResult.has("hasNext")) {
            pageResult.setHasNext(moduleResult.optBoolean("hasNext"));
        }

        //ModulePageResult.Modules
        if (moduleResult.has("modules")) {
            parseModules(moduleResult.optJSONArray("modules"), pageResult);
        }
        homeDTO.setModuleResult(pageResult);
    }

    private void parseModules(org.json.JSONArray modulesJSONArray, ModulePageResult pageResult) {
        ArrayList<ModuleDTO> modules = new ArrayList<>();

        // A null or empty array returns before setModules, so the page result never gets a module
        // list from this parser.
        if (modulesJSONArray == null || modulesJSONArray.length() <= 0) {
            return;
        }

        for (int i = 0; i < modulesJSONArray.length(); i++) {
            org.json.JSONObject moduleJSONObject = modulesJSONArray.optJSONObject(i);
            if (moduleJSONObject == null) {
                continue;
            }

            parseModule(moduleJSONObject, modules);
        }

        pageResult.setModules(modules);
    }

    private void parseModule(org.json.JSONObject moduleJSONObject, ArrayList<ModuleDTO> modules) {

        if (moduleJSONObject == null) {
            return;
        }

        ModuleDTO moduleDTO = new ModuleDTO();

        // The full module JSON text is kept alongside the mapped fields.
        moduleDTO.jsonContent = moduleJSONObject.toString();

        if (moduleJSONObject.has("title")) {
            moduleDTO.setTitle(moduleJSONObject.optString("title"));
        }

        if (moduleJSONObject.has("moduleId")) {
            // optLong yields 0 when moduleId isn't numeric.
            moduleDTO.setModuleId(moduleJSONObject.optLong("moduleId"));
        }

        //ModuleDTO.TitleAction
        if (moduleJSONObject.has("titleAction")) {
            // titleAction is read back as text and handed to fastjson for the ActionDTO mapping.
            moduleDTO.setTitleAction(
                    JSON.parseObject(moduleJSONObject.optString("titleAction"), ActionDTO.class)
            );
        }

        //Components
        if (moduleJSONObject.has("components")) {
            parseComponents(moduleJSONObject.optJSONArray("components"), moduleDTO);
        }

        if (moduleJSONObject.has("feed")) {
            moduleDTO.setFeed(moduleJSONObject.optString("feed"));
        }

        modules.add(moduleDTO);
    }

    private void parseComponents(org.json.JSONArray componentsJSONArray, ModuleDTO moduleDTO) {
        ArrayList<ComponentDTO> components = new ArrayList<>();
        // As with modules, a null or empty array leaves setComponents uncalled.
        if (componentsJSONArray == null || componentsJSONArray.length() <= 0) {
            return;
        }

        for (int i = 0; i < componentsJSONArray.length(); i++) {
            org.json.JSONObject componentsJSONObject = componentsJSONArray.optJSONObject(i);
            if (componentsJSONObject == null) {
                continue;
            }
            //ComponentDTO使用JSON转换而不是手动映射
            ComponentDTO componentDTO = new ComponentDTO();
            try {
                // If fastjson throws, the empty ComponentDTO created above is added instead, so
                // the list keeps one entry per object in the array.
                componentDTO = JSON.parseObject(componentsJSONObject.toString(), ComponentDTO.class);
            }catch (Exception e){
                e.printStackTrace();
            }

            components.add(componentDTO);
        }

        moduleDTO.setComponents(components);
    }



}
