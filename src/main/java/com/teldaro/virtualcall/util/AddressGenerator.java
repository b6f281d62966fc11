package com.teldaro.virtualcall.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.model.AddressInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Callers, sounds and images for the call. */
public final class AddressGenerator {
    private static final Random RANDOM = new Random();

    /** One entry a province: the province's name, then its cities. */
    private static List<String[]> provinces;

    private AddressGenerator() {
    }

    /**
     * Reads the provinces and their cities from res/raw/address.txt once: a line a province,
     * its name and then its cities, separated by spaces.
     */
    public static synchronized List<String[]> loadAddresses(Context context) {
        if (provinces == null) {
            List<String[]> lines = new ArrayList<String[]>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.address), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] words = line.trim().split("\\s+");
                    if (words.length > 1) {
                        lines.add(words);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            provinces = lines;
        }
        return provinces;
    }

    /** A random province and one of its cities. */
    public static AddressInfo generate(Context context) {
        List<String[]> all = loadAddresses(context);
        if (all.isEmpty()) {
            return new AddressInfo("", "");
        }
        String[] province = all.get(RANDOM.nextInt(all.size()));
        return new AddressInfo("", "", province[0], province[1 + RANDOM.nextInt(province.length - 1)]);
    }

    /** A random contact of the phone with a number, or null when there is none. */
    public static AddressInfo randomAddress(Context context) {
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getCount() == 0 || !cursor.moveToPosition(RANDOM.nextInt(cursor.getCount()))) {
                return null;
            }
            return new AddressInfo(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
        } finally {
            cursor.close();
        }
    }

    /**
     * Plays the sound at uri on the given audio stream (an AudioManager.STREAM_ value), or
     * returns null when it can't be played.
     */
    public static MediaPlayer createPlayer(Context context, Uri uri, int streamType) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(streamType);
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
            return player;
        } catch (IOException | RuntimeException e) {
            player.release();
            return null;
        }
    }

    /** Plays the raw sound resId, as createPlayer(Context, Uri, int) does. */
    public static MediaPlayer createPlayer(Context context, int resId, int streamType) {
        return createPlayer(context, Uri.parse("android.resource://" + context.getPackageName()
                + "/" + resId), streamType);
    }

    /** The bitmap scaled to width by height with corners of the given radius. */
    public static Bitmap createRoundedBitmap(Bitmap source, int width, int height, int radius) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(source, width, height, true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    /** Whether a saved voice's file is still there. */
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
