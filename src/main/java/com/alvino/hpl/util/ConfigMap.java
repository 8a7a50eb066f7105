package com.alvino.hpl.util;

import java.util.HashMap;

/**
 * Holds configuration data as key/value pairs.<br>
 * Values are either <code>String</code>s or <code>int</code>s stored under fixed keys.
 */
public class ConfigMap extends HashMap {
  public static final String KEY_ONE = "";
  public static final String KEY_TWO = "";
  public static final String KEY_THREE = "";
  public static final String KEY_FOUR = "";
  public static final String KEY_FIVE = "";
  public static final String KEY_SIX = "";
  public static final String KEY_SEVEN = "";
  public static final String KEY_EIGHT = "";
  public static final String KEY_NINE = "";

  public static final int DEFAULT_INT = 0;

  /**
   * The default String value is null.
   */
  public static final String DEFAULT_STRING = null;

  /**
   * Return a primitive <code>int</code> value stored at the specified key<br>
   * If the key does not exist, then <code>DEFAULT_INT</code> is returned (ie: 0).
   * @return the int value at the specified key
   * @param key the key to retrieve the int from (cannot be null)
   * @throws IllegalArgumentException Thrown if the key is null
   */
  public int getInt(Object key) {
    if (key != null) {
      Object value = get(key);
      if (value != null) {
        return ((Number)value).intValue();
      } else {
        return DEFAULT_INT;
      }
    } else {
      throw new IllegalArgumentException(decode(""));
    }
  }

  /**
   * Retrieve a String from the specified key<br>
   * If the key does not exist, then <code>DEFAULT_STRING</code> is returned (ie: null).
   * @param key the hashtable key for the value
   * @return the String at the key specified
   * @throws IllegalArgumentException Thrown if the key is null
   */
  public String getString(Object key) {
    if (key != null) {
      Object value = get(key);
      if (value != null) {
        return (String)value;
      } else {
        return DEFAULT_STRING;
      }
    } else {
      throw new IllegalArgumentException(decode(""));
    }
  }

  /**
   * Stores a String at the specified key<br>
   * If the value is null, then nothing is stored, regardless of whether previous data exists at the key.
   * @param key the key to store the value at
   * @param value the value to be stored at the key
   * @throws IllegalArgumentException Thrown if the key is null
   */
  public void putString(Object key, String value) {
    if (key != null) {
      if (value != null) {
        put(key, value);
      }
    } else {
      throw new IllegalArgumentException(decode(""));
    }
  }

  /**
   * Stores a primitive int at the specified key
   * @param key the key to specify where the int is to be stored
   * @param value the int to store
   * @throws IllegalArgumentException Thrown if the key is null
   */
  public void putInt(Object key, int value) {
     if (key != null) {
      put(key, new Integer(value));
    } else {
      throw new IllegalArgumentException(decode(""));
    }
  }

  /**
   * Stores an <code>int</code> at its fixed key
   * @param value the int to be stored
   */
  public void setIntOne(int value) {
    putInt(decode(""), value);
  }

  /**
   * Stores an <code>int</code> at its fixed key
   * @param value the int to be stored
   */
  public void setIntTwo(int value) {
    putInt(decode(""), value);
  }

  /**
   * Stores a <code>String</code> at its fixed key
   * @param value the String to be stored
   */
  public void setStringOne(String value) {
    putString(decode(""), value);
  }

  /**
   * Stores a <code>String</code> at its fixed key
   * @param value the String to be stored
   */
  public void setStringTwo(String value) {
    putString(decode(""), value);
  }

  /**
   * Stores a <code>String</code> at its fixed key
   * @param value the String to be stored
   */
  public void setStringThree(String value) {
    putString(decode(""), value);
  }

  /**
   * Stores an <code>int</code> at its fixed key
   * @param value the int to be stored
   */
  public void setIntThree(int value) {
    putInt(decode(""), value);
  }

  /**
   * Stores an <code>int</code> at its fixed key
   * @param value the int to be stored
   */
  public void setIntFour(int value) {
    putInt(decode(""), value);
  }

  /**
   * Stores an <code>int</code> at its fixed key
   * @param value the int to be stored
   */
  public void setIntFive(int value) {
    putInt(decode(""), value);
  }

  /**
   * Stores an <code>int</code> at its fixed key
   * @param value the int to be stored
   */
  public void setIntSix(int value) {
    putInt(decode(""), value);
  }

  /**
   * Retrieves the <code>String</code> stored at its fixed key
   * @return a String
   */
  public String getStringOne() {
    return getString(decode(""));
  }

  /**
   * Retrieves the <code>String</code> stored at its fixed key
   * @return a String
   */
  public String getStringTwo() {
    return getString(decode(""));
  }

  /**
   * Retrieves the <code>String</code> stored at its fixed key
   * @return a String
   */
  public String getStringThree() {
    return getString(decode(""));
  }

  /**
   * Retrieves the <code>int</code> stored at its fixed key
   * @return an int
   */
  public int getIntOne() {
    return getInt(decode(""));
  }

  /**
   * Retrieves the <code>int</code> stored at its fixed key
   * @return an int
   */
  public int getIntTwo() {
    return getInt(decode(""));
  }

  /**
   * Retrieves the <code>int</code> stored at its fixed key
   * @return an int
   */
  public int getIntThree() {
    return getInt(decode(""));
  }

  /**
   * Retrieves the <code>int</code> stored at its fixed key
   * @return an int
   */
  public int getIntFour() {
    return getInt(decode(""));
  }

  /**
   * Retrieves the <code>int</code> stored at its fixed key
   * @return an int
   */
  public int getIntFive() {
    return getInt(decode(""));
  }

  /**
   * Retrieves the <code>int</code> stored at its fixed key
   * @return an int
   */
  public int getIntSix() {
    return getInt(decode(""));
  }

  public void setTypeCode(int value) { setIntOne(value); }
  public int getTypeCode() { return getIntOne(); }
  public void setSize(int value) { setIntTwo(value); }
  public int getSize() { return getIntTwo(); }
  public void setMin(int value) { setIntThree(value); }
  public int getMin() { return getIntThree(); }
  public void setMax(int value) { setIntFour(value); }
  public int getMax() { return getIntFour(); }
  public void setStep(int value) { setIntFive(value); }
  public int getStep() { return getIntFive(); }
  public void setPrecision(int value) { setIntSix(value); }
  public int getPrecision() { return getIntSix(); }
  public void setName(String value) { setStringOne(value); }
  public String getName() { return getStringOne(); }
  public void setAlias(String value) { setStringTwo(value); }
  public String getAlias() { return getStringTwo(); }
  public void setExtra(String value) { setStringThree(value); }
  public String getExtra() { return getStringThree(); }

  /*
   * Simple XOR text decode on string literals, cycling through five key values.<br>
   * It is not a robust encryption algorithm.
   */
  private static String decode(String codeTxt) {
    char[] text = codeTxt.toCharArray();
    int codePoint;
    int key;
    int len = text.length;
    int index = 0;
    while (index < len) {
      switch (index % 5) {
        case 0 : key = 58;
                 break;
        case 1 : key = 74;
                 break;
        case 2 : key = 125;
                 break;
        case 3 : key = 103;
                 break;
        default: key = 23;
      }
      codePoint = (int)text[index] ^ key;
      text[index] = (char)codePoint;
      index++;
    }

    return new String(text);
  }
}
