package com.garreza.st.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.garreza.st.entity.FilterItemEntity;
import com.garreza.st.entity.MakeupItemEntity;
import com.garreza.st.entity.StickerItemEntity;
import com.garreza.st.entity.StyleItemEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Beauty materials on disk: asset folders are copied once into the app's external files folder
 * (materials) or files folder (models), and the material lists are read from there. A material is
 * a package file (.zip or .model); an image with the same base name beside it is its icon.
 */
public class FileUtils {

    private static final String[] ICON_EXTENSIONS = {".png", ".jpg", ".webp"};

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private static File externalDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** Copies assets/{dir} into the external files folder under the same name. */
    public static void copyStickerFiles(Context context, String dir) {
        copyFilesFromAssets(context, dir, new File(externalDir(context), dir).getAbsolutePath());
    }

    /** Copies assets/{dir} (the engine's models) into the app's files folder under the same name. */
    public static void copyModelsFiles(Context context, String dir) {
        copyFilesFromAssets(context, dir, new File(context.getFilesDir(), dir).getAbsolutePath());
    }

    /**
     * Copies an asset folder, with its sub-folders, to {@code targetPath}; files already there are
     * kept. A folder that is not in the assets copies nothing.
     */
    public static void copyFilesFromAssets(Context context, String assetPath, String targetPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetPath);
            if (names == null || names.length == 0) {
                return;
            }
            File target = new File(targetPath);
            if (!target.exists() && !target.mkdirs()) {
                return;
            }
            for (String name : names) {
                String child = assetPath + "/" + name;
                String[] sub = assets.list(child);
                if (sub != null && sub.length > 0) {
                    copyFilesFromAssets(context, child, new File(target, name).getAbsolutePath());
                    continue;
                }
                File out = new File(target, name);
                if (out.exists()) {
                    continue;
                }
                try (InputStream in = assets.open(child); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            android.util.Log.e("FileUtils", "copy " + assetPath + " failed", e);
        }
    }

    /** The package files of a folder, sorted by name; empty when the folder is missing. */
    private static List<File> packages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<File> list = new ArrayList<>();
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".zip") || name.endsWith(".model"))) {
                list.add(f);
            }
        }
        Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static String baseName(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String iconOf(File f) {
        for (String ext : ICON_EXTENSIONS) {
            File icon = new File(f.getParentFile(), baseName(f) + ext);
            if (icon.exists()) {
                return icon.getAbsolutePath();
            }
        }
        return null;
    }

    public static ArrayList<MakeupItemEntity> getMakeupFiles(Context context, String dir) {
        ArrayList<MakeupItemEntity> items = new ArrayList<>();
        for (File f : packages(new File(externalDir(context), dir))) {
            items.add(new MakeupItemEntity(baseName(f), f.getAbsolutePath(), iconOf(f)));
        }
        return items;
    }

    public static ArrayList<StyleItemEntity> getStyleFiles(Context context, String dir) {
        ArrayList<StyleItemEntity> items = new ArrayList<>();
        for (File f : packages(new File(externalDir(context), dir))) {
            items.add(new StyleItemEntity(baseName(f), f.getAbsolutePath(), iconOf(f)));
        }
        return items;
    }

    public static ArrayList<StickerItemEntity> getStickerFiles(Context context, String dir) {
        ArrayList<StickerItemEntity> items = new ArrayList<>();
        for (File f : packages(new File(externalDir(context), dir))) {
            items.add(new StickerItemEntity(baseName(f), f.getAbsolutePath(), iconOf(f)));
        }
        return items;
    }

    /** The filters in a folder given by its full path. */
    public static ArrayList<FilterItemEntity> getFileItems(String dirPath) {
        ArrayList<FilterItemEntity> items = new ArrayList<>();
        if (TextUtils.isEmpty(dirPath)) {
            return items;
        }
        for (File f : packages(new File(dirPath))) {
            items.add(new FilterItemEntity(baseName(f), iconOf(f), f.getAbsolutePath()));
        }
        return items;
    }

    /**
     * Lip colours are listed by the number their names start with (e.g. "2_rose" before
     * "10_red"); names without a number keep their order after the numbered ones.
     */
    public static List<MakeupItemEntity> sortByLeadingNumber(List<MakeupItemEntity> list) {
        List<MakeupItemEntity> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> Long.compare(leadingNumber(a.name), leadingNumber(b.name)));
        return sorted;
    }

    private static long leadingNumber(String name) {
        if (name == null) {
            return Long.MAX_VALUE;
        }
        int i = 0;
        while (i < name.length() && Character.isDigit(name.charAt(i))) {
            i++;
        }
        return i == 0 || i > 18 ? Long.MAX_VALUE : Long.parseLong(name.substring(0, i));
    }
}
