/*
 * Saves objects as JSON in app-private files named by key and loads them back. saveObject and
 * loadObject build Gson with the same lower-case underscore naming, so field names round-trip;
 * read errors and malformed JSON come back as null, and write errors are only printed.
 */
package app.offline;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ObjectFileStore {

  public static <T> T loadObject(Context context, String key, Class<T> type) {
    if (context == null) {
      return null;
    }
    String json = readFile(context, key);
    if (json == null) {
      return null;
    }
    // Must match the policy in saveObject, or fields without explicit names would not be found.
    Gson gson = new GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create();
    try {
      return gson.fromJson(json, type);
    }
    catch (JsonSyntaxException e) {
      return null;
    }
  }

  public static void writeFile(Context context, String body, String fileName) {
    FileOutputStream outputStream = null;
    OutputStreamWriter outWriter = null;
    try {
      // MODE_PRIVATE replaces any existing file with this body rather than appending to it.
      outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
      outWriter = new OutputStreamWriter(outputStream);
      outWriter.write(body);
      outWriter.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (outWriter != null) {
          // Closing the writer also closes the stream; the second close is harmless.
          outWriter.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Nullable
  public static String readFile(Context context, String key) {
    try {
      StringBuilder settings = new StringBuilder();

      InputStream instream = context.openFileInput(key);
      if (instream != null) {
        try {
          InputStreamReader inputreader = new InputStreamReader(instream);
          BufferedReader buffreader = new BufferedReader(inputreader);
          String line;

          // readLine drops line breaks, so a multi-line file comes back as one line; this suits
          // JSON, whose whitespace is optional.
          while ((line = buffreader.readLine()) != null) {
            settings.append(line);
          }
        } finally {
          instream.close();
        }
      }
      // An empty file yields an empty string, which Gson turns into null in loadObject.
      return settings.toString();
    }
    catch (FileNotFoundException e) {
      Log.e("SerializeObject","FileNot Found in ReadSettings filename = " + key);
    }
    catch (IOException e) {
      Log.e("SerializeObject", "IO Error in ReadSettings filename = " + key);
    }
    // A missing or unreadable file is logged and reported as null.
    return null;
  }

  public static void saveObject(Context context, String key, Object obj) {
    if (context == null) {
      return;
    }
    Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();
    String json = gson.toJson(obj);
    writeFile(context, json, key);
  }
}
