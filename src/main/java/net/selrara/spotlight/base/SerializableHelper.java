/*
 * Caches objects with Java serialization in the app's files directory, one file per key, named
 * with a fixed prefix plus the key. Reads log failures and return null. The wipe methods walk the
 * directory tree and delete prefixed files, either all of them or only those for the given keys.
 */
package net.selrara.spotlight.base;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForCollections;

/**
 * Class abstraction for handling objects that need to be cached on a transient basis
 */

public class SerializableHelper {

  private static final String FILE_CHILD_PREFIX = "SpotlightSerializable";
  private static final File PARENT_FILE = ContextUtils.getAppContext().getFilesDir();

  public static void writeObject(String key, Object object) {
    try {
      File tmp = new File(PARENT_FILE, returnFileChildKey(key));
      FileOutputStream fileOutputStream = new FileOutputStream(tmp);
      ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
      out.writeObject(object);
      out.close();
      fileOutputStream.close();
    } catch (IOException i) {
      LoggingUtils.logError("SerializableHelper", "Write object fail", i);
    }
  }

  public static <T> T readObject(String key, Class<T> type) {
    Object ret = null;
    try {
      File tmp = new File(PARENT_FILE, returnFileChildKey(key));
      FileInputStream fileInputStream = new FileInputStream(tmp);
      try {
        ObjectInputStream in = new ObjectInputStream(fileInputStream);
        ret = in.readObject();
        in.close();
      } finally {
        fileInputStream.close();
      }
    } catch (IOException | ClassNotFoundException io) {
      LoggingUtils.logError("SerializableHelper", "Read object fail", io);
    }
    // ret stays null if the file is missing or unreadable, and casting null gives null, so callers
    // must handle null. A stored object of another type throws ClassCastException here.
    return type.cast(ret);
  }

  public static <T> T readThenWipeObject(String key, Class<T> type) {
    T object = readObject(key, type);
    // Runs even when the read failed, so the key's file is removed either way.
    wipeFiles(key);
    return object;
  }


  public static void wipeSerializableFile() {
    // A null key list means every file whose path contains the prefix is deleted.
    wipeFiles(PARENT_FILE, null);
  }

  public static void wipeFiles(String... filesToDelete) {
    List<String> keys = new ArrayList<>();

    for (String s : filesToDelete) {
      keys.add(returnFileChildKey(s));
    }

    wipeFiles(PARENT_FILE, keys);
  }

  private static void wipeFiles(File delete, List<String> keysToExclude) {
    File[] contents = delete.listFiles();

    if (contents != null) {
      for (File file : contents) {
        wipeFiles(file, keysToExclude);
      }
    }

    String filePathToDelete = delete.getAbsolutePath();

    // The whole absolute path is tested, so files inside a directory whose name has the prefix
    // also match. With keys given, only files whose last path segment equals a prefixed key are
    // deleted; for example, wipeFiles("feed") removes files named SpotlightSerializablefeed.
    if (filePathToDelete.contains(FILE_CHILD_PREFIX)) {
      if (UtilsForCollections.isEmpty(keysToExclude)) {
        delete.delete();
      } else {
        String fileKey = Uri.parse(filePathToDelete).getLastPathSegment();

        if (keysToExclude.contains(fileKey)) {
          delete.delete();
        }
      }
    }
  }

  private static String returnFileChildKey(String file) {
    return FILE_CHILD_PREFIX + file;
  }
}
