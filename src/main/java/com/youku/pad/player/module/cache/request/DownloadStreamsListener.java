/*
 * Turns a finished download-streams MTOP response into handler messages. On API success,
 * onFinished reads the stream type names from the "data" object of the response JSON and maps them
 * to display quality labels. It also reads audio languages from the top-level "audiolang" array.
 * It then posts up to two messages: one carrying a "streams" string array and one carrying a
 * "languages" parcelable list. A failed API response sends nothing, and a part that is empty or
 * could not be parsed is dropped without notice.
 */
package com.youku.pad.player.module.cache.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.draralor.utils.Logger2;
import com.youku.pad.player.module.cache.DetailBaseFragment;
import com.youku.player.goplay.Language;

import java.util.ArrayList;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStreamsListener implements MtopCallback.MtopFinishListener {

    /**
     * Receives both result messages. onFinished posts to it without a null check, so it must be
     * non-null whenever a successful response with content arrives.
     */
    private Handler handler;

    public DownloadStreamsListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
        if (mtopResponse.isApiSuccess()) {
            String[] streams = null;
            ArrayList<Language> lauguages = new ArrayList<>();
            // Any exception leaves streams null or the language list empty, so no message is sent for
            // that part.
            try {
                String data = mtopResponse.getDataJsonObject().toString();
                streams = parseStreamTypes(data);
                streams = toQualityLabels(streams);
                lauguages = parseAudioLanguages(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(streams != null && streams.length > 0) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putStringArray("streams", streams);
                message.setData(bundle);
                // The what code, a constant from DetailBaseFragment, is how the receiving handler
                // tells the streams result apart from the languages result.
                message.what = DetailBaseFragment.GET_DOWNLOAD_STREAMS_SUCCESS;
                handler.sendMessage(message);
            }
            if(lauguages != null && lauguages.size() > 0) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("languages", lauguages);
                message.setData(bundle);
                message.what = DetailBaseFragment.GET_DOWNLOAD_LANGUAGE_SUCCESS;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Reads each element of the top-level "audiolang" array into a Language with its lang,
     * langcode and vid strings; missing keys become empty strings through optString. Returns an
     * empty list when the key is absent. If parsing fails partway, the entries read so far are
     * kept and the error is logged.
     */
    private ArrayList<Language> parseAudioLanguages(String content){
        ArrayList<Language> arrayList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(content);
            if (obj == null) {
                arrayList = null;
            } else {
                if (obj.has("audiolang")) {
                    JSONArray array = obj.getJSONArray("audiolang");
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = array.getJSONObject(i);
                        final Language language = new Language();
                        language.lang = object.optString("lang");
                        language.langCode = object.optString("langcode");
                        language.vid = object.optString("vid");
                        arrayList.add(language);
                    }
                }
            }
        } catch (Exception e) {
                Logger2.e("MTOPDownloadStreamsListener", e);
        }
        return arrayList;
    }

    /**
     * Expects the JSON to hold a "data" object with a "streamTypes" string array; for example
     * {"data":{"streamTypes":["mp4hd","mp4hd2"]}} yields ["mp4hd","mp4hd2"]. Returns null when the
     * object, key or array is missing or empty, or when parsing throws.
     */
    public String[] parseStreamTypes(String content) {
        String[] streamTypes = null;
        try {
            JSONObject obj = new JSONObject(content);
            if (obj != null) {
                obj = obj.optJSONObject("data");
                if (obj != null && obj.has("streamTypes")) {
                    JSONArray array = obj.getJSONArray("streamTypes");
                    if (array != null && array.length() > 0) {
                        streamTypes = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            streamTypes[i] = array.getString(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e("MTOPDownloadStreamsListener", "ParseJson#parseSeriesVideoDataInfo()", e);
        }
        return streamTypes;
    }

    /**
     * Maps each stream type to a label at the same index; for example ["flvhd","mp5hd3"] gives
     * ["标清 360P","蓝光1080P"]. A type not listed in the switch leaves null at its index. A null or
     * empty input returns null, which onFinished treats as nothing to send.
     */
    public String[] toQualityLabels(String[] streamTypes) {
        if (streamTypes != null && streamTypes.length != 0) {
            final String[] labels = new String[streamTypes.length];

            for (int i = 0; i < streamTypes.length; i++) {
                String type = streamTypes[i];
                switch (type) {
                    case "flvhd":
                    case "mp4sd":
                    case "mp5sd":
                        labels[i] = "标清 360P";
                        break;
                    case "mp4hd":
                    case "mp5hd":
                        labels[i] = "高清 540P";
                        break;
                    case "mp4hd2":
                    case "mp4hd2v2":
                    case "mp5hd2":
                        labels[i] = "超清 720P";
                        break;
                    case "mp4hd3":
                    case "mp4hd3v2":
                    case "mp5hd3":
                        labels[i] = "蓝光1080P";
                        break;
                }
            }
            return labels;
        } else {
            return null;
        }
    }
}
