package com.cyvizo.pet.util;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the JSON files that come with the downloaded models (questions, responses), which the
 * model download unpacks into the cyvizoModel folder beside the model files.
 */
public class FileUtil {

    /**
     * Returns the text of cyvizoModel/&lt;name&gt;.json, or "{}" when the file is missing or
     * unreadable, so callers parse an empty object.
     */
    public static String loadModelJson(Context context, String name) {
        File file = new File(new File(context.getFilesDir(), "cyvizoModel"), name + ".json");
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "{}";
        }
    }
}
