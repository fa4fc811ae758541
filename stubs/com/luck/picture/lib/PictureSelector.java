// Stand-in for PictureSelector 2.x (not served by Maven Central): opens the host's picker and reads back the files chosen.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /** Result extra a picker may use instead of uris: the chosen files' paths. */
    public static final String EXTRA_PATHS = "paths";

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    /** The chosen files from a picker's result; empty when nothing was chosen. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        String[] paths = data.getStringArrayExtra(EXTRA_PATHS);
        if (paths != null) {
            for (String p : paths) result.add(new LocalMedia(p));
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) result.add(media(clip.getItemAt(i).getUri()));
        } else if (data.getData() != null) {
            result.add(media(data.getData()));
        }
        return result;
    }

    private static LocalMedia media(Uri uri) {
        // A content uri stays a uri string, not the file path PictureSelector's results give.
        return new LocalMedia("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }
}
