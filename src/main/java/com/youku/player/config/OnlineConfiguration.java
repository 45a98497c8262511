/*
 * Holds the online player configuration as parsed by fastjson. The JSON object under key "config"
 * becomes a Result, whose JSONField names map the service's keys, with their spelling, onto Java
 * fields; status stays a plain string.
 */
package com.youku.player.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OnlineConfiguration implements Serializable {

    @JSONField(name = "config")
    public Result result;
    public String status;

    public static class Result {

        @JSONField(name = "down_format")
        public int downFormat;
        @JSONField(name = "encode")
        public String encode;
        @JSONField(name = "encode_resultion")
        public String encodeResolution;
        @JSONField(name = "encode_FPS")
        public String encodeFps;
        @JSONField(name = "encode_mode")
        public String encodeMode;
        @JSONField(name = "decode")
        public String decode;
        @JSONField(name = "decode_resultion")
        public String decodeResolution;
        @JSONField(name = "decode_FPS")
        public String decodeFps;
        @JSONField(name = "decode_mode")
        public String decodeMode;
        @JSONField(name = "sleep_mode")
        public String sleepMode;
        /**
         * The JSON key buffer1 fills bufferTime, and toString prints the value back under that key
         * name.
         */
        @JSONField(name = "buffer1")
        public int bufferTime;
        @JSONField(name = "multi_linkage_buffer")
        public String multiLinkageBuffer;
        @JSONField(name = "playback_speed")
        public int playbackSpeed;
        @JSONField(name = "hard_decoding")
        public int hardDecoding;
        /** The codec the player asks for ("H265"...); empty or "0" leaves it to the video. */
        public String videoCodec;

        /**
         * Prints only the download, buffer, sleep, speed and hardware-decoding fields; the encode,
         * decode and codec fields are left out.
         */
        public String toString() {
            return "downFormat=" + downFormat + " buffer1=" + bufferTime + "  multi_linkage_buffer="
                    + multiLinkageBuffer + " sleepMode=" + sleepMode + " playBackSpeed="
                    + playbackSpeed + " hardDecoding=" + hardDecoding;
        }

    }

    public String toString() {
        return "result:" + result;
    }
}
