/*
 * Receives long-connection pushes from ACCS, parses them as PlayerCommand and rebroadcasts each
 * new one inside the app. onData is the only callback with behaviour, and it is gated by the
 * remote isDownOpen switch. Commands are deduplicated by sid against PlayReporter.sid, which newly
 * built report payloads copy.
 */
package com.youku.player.accs;

import android.content.Intent;

import com.draralor.utils.AppContextHolder;
import com.taobao.accs.base.TaoBaseService;

/**
 * 播放器长连命令接收入口
 */
public class PlayerAccsService extends TaoBaseService {

    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String userId, String host, String serviceId, byte[] bytes, ExtraInfo extraInfo) {
        if (PlayerConfig.isDownloadOpen()) {
            handleCommand(bytes);
        }
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {

    }

    /**
     * synchronized makes the sid check and update atomic when deliveries to this service object
     * overlap. A payload that fails to parse, or that repeats the last sid, broadcasts nothing.
     * new String(bytes) decodes with the platform default charset.
     */
    synchronized private void handleCommand(byte[] bytes) {
        try {
            if (bytes != null) {
                String command = new String(bytes);
                PlayerCommand playerCommand = new PlayerCommand();
                boolean parse = playerCommand.parseCommand(command);
                String msg = "command send";
                if (parse) {
                    if (PlayReporter.sid.equals(playerCommand.sid)) return;
                    PlayReporter.sid = playerCommand.sid;
                    Intent intent = new Intent();
                    intent.setAction("com.youku.player.accs.action.PLAYER_COMMAND");
                    // Receivers get the parsed command as a Parcelable extra under
                    // "player_command".
                    intent.putExtra("player_command", playerCommand);
                    AppContextHolder.mContext.sendBroadcast(intent);
                }
                msg += playerCommand.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
