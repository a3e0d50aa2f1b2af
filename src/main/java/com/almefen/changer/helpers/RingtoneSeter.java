package com.almefen.changer.helpers;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;

public class RingtoneSeter {

    /**
     * Mode 0 makes the file the default ringtone, mode 1 the default notification sound.
     */
    public static void setRingtoneFromExternalStorage(Context context, int mode, File file) {
        int type = mode == 0 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION;
        RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.fromFile(file));
    }
}
