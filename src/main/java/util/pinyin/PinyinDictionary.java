/*
 * Loads a properties table from a classpath resource into a Properties object; Holder creates the
 * shared instance on first access, following class initialization.
 */
package util.pinyin;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 拼音字典
 */
public final class PinyinDictionary {
  //Text file loaded into a Java properties list
  public Properties table = null;

  public PinyinDictionary() {
    try {
      //Read file into a Properties Structure
      table = new Properties();
      try (BufferedInputStream buf = new BufferedInputStream(
          PinyinResources.class.getResourceAsStream("/pinyindb/unicode_to_hanyu_pinyin.txt"))) {
        table.load(buf);
      }
    }
    catch (FileNotFoundException e) {
      // Read failures are printed and swallowed, so table keeps only what was loaded.
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static final class Holder{
    public static final PinyinDictionary INSTANCE = new PinyinDictionary();
  }
}
