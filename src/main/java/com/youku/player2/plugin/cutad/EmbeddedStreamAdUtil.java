/*
 * Static helpers that send request events on the event bus, which CutAdPlugin's subscribers
 * answer. They check whether a position is inside a cut ad, convert a position to content time,
 * and read the current ad number. Each helper returns a fixed fallback when the response fails.
 */
package com.youku.player2.plugin.cutad;

import android.util.Log;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.kubus.Response;

import java.util.HashMap;

public class EmbeddedStreamAdUtil {

    public static boolean isPlayingEmbeddedStreamAd(EventBus eventBus, int position) {
        Event request = new Event("kubus://player/request/is_playing_embedded_stream_ad");
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentPosition", position);
        try {
            Response response = eventBus.request(request, params);
            // A non-200 response, or any exception such as a missing or non-boolean body, yields
            // false.
            if (response.code != 200) {
                return false;
            }
            boolean isPlayingCutAdv = (boolean) response.body;
            return isPlayingCutAdv;
        } catch (Exception e) {
            Log.e("EmbeddedStreamAdUtil", "exception message : " + e.getMessage());
        } finally {
            // The request is released in every case, including the early returns.
            eventBus.release(request);
        }

        return false;
    }

    public static int getRealPosition(EventBus eventBus, int position, boolean isEmbedded) {
        Event request = new Event("kubus://player/request/get_real_position");
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentPosition", position);
        params.put("is_embedded_stream_ad", isEmbedded);
        try {
            Response response = eventBus.request(request, params);
            // On failure the input position comes back unchanged, so callers fall back to stream
            // time.
            if (response.code != 200) {
                return position;
            }

            int realPosition = (int) response.body;
            return realPosition;
        } catch (Exception e) {
            Log.e("EmbeddedStreamAdUtil", "exception message : " + e.getMessage());
        } finally {
            eventBus.release(request);
        }

        return position;
    }

    public static int getAdvNumber(EventBus eventBus) {
        // Sends no params; the answer is the index left by the plugin's last position query.
        Event request = new Event("kubus://player/request/get_adv_number");
        try {
            Response response = eventBus.request(request);
            if (response.code != 200) {
                // 0 is the fallback both for a non-200 code and for an exception.
                return 0;
            }
            int number = (int) response.body;
            return number;
        } catch (Exception e) {
            Log.e("EmbeddedStreamAdUtil", "exception message : " + e.getMessage());
        } finally {
            eventBus.release(request);
        }

        return 0;

    }
}
