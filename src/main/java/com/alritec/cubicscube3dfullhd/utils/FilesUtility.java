package com.alritec.cubicscube3dfullhd.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects in the app's private files by Java serialization, one file per name.
 */
public class FilesUtility {

    public static void save(String name, Object object, Context context) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            out.writeObject(object);
            out.close();
        } catch (IOException e) {
            Log.e("FilesUtility", "save " + name + ": " + e);
        }
    }

    /**
     * Null when nothing is saved under the name or it cannot be read.
     */
    public static Object load(String name, Context context) {
        try {
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }
}
