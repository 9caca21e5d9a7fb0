/*
 * Static wrappers store and read boolean, int and string values in one private preferences file.
 * Each call fetches the preferences again from the given context, so no setup call is needed
 * first. A missing key returns a default instead of failing: false, 0 or an empty string.
 */
package com.cyvizo.pet.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values share the "com.cyvizo.pet.vet" preferences file, so keys must be unique across
 * types. The static fields only hold whatever the last call used.
 */
public class SharedHelper {

    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor  editor;
    public SharedHelper() {
    }

    public static void putKey(Context context, String Key, boolean Value){
        sharedPreferences = context.getSharedPreferences("com.cyvizo.pet.vet",Context.MODE_PRIVATE);
        editor= sharedPreferences.edit();
        editor.putBoolean(Key,Value);
        // apply updates the in-memory values at once, so a get that follows in the same process
        // sees the new value, while the disk write finishes later.
        editor.apply();
    }
    /**
     * A stored false and a missing key both return false, so the two cases cannot be told apart.
     */
    public static boolean getKey(Context context, String Key){
        sharedPreferences = context.getSharedPreferences("com.cyvizo.pet.vet",Context.MODE_PRIVATE);
        boolean temp=sharedPreferences.getBoolean(Key,false);
        return temp;
    }
    public static void putIntKey(Context context, String Key, int Value){
        sharedPreferences = context.getSharedPreferences("com.cyvizo.pet.vet",Context.MODE_PRIVATE);
        editor= sharedPreferences.edit();
        editor.putInt(Key,Value);
        editor.apply();
    }
    /**
     * The int is boxed into an Integer, so the result is never null; a missing key gives 0.
     */
    public static Integer getIntKey(Context context,String Key ){
        sharedPreferences = context.getSharedPreferences("com.cyvizo.pet.vet",Context.MODE_PRIVATE);
        int temp=sharedPreferences.getInt(Key,0);
        return temp;
    }

    public static void putStringKey(Context context, String Key, String Value){
        sharedPreferences = context.getSharedPreferences("com.cyvizo.pet.vet",Context.MODE_PRIVATE);
        editor= sharedPreferences.edit();
        editor.putString(Key,Value);
        editor.apply();
    }
    public static String getStringKey(Context context, String Key){
        sharedPreferences = context.getSharedPreferences("com.cyvizo.pet.vet",Context.MODE_PRIVATE);
        // A missing key returns an empty string, not null.
        String temp=sharedPreferences.getString(Key,"");
        return temp;
    }

}
