/*
 * Keeps float values in three levels (an outer key, then an attribute name, then a position in a
 * growable array), with getFloatValue reading what setFloatValue wrote through the shared public
 * values map.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class FloatValueStore {
  // Per object: attribute name -> float values indexed by field.
  public HashMap<Object, HashMap<String, float[]>> values = new HashMap();

  /**
   * A missing level or a position past the array end gives NaN, but an unwritten slot below the
   * end reads 0: after writing only position 3, position 1 returns 0.0. A stored NaN looks the
   * same as an absent value.
   */
  public float getFloatValue(Object key, String name, int fieldIndex) {
    if (!this.values.containsKey(key)) {
      return Float.NaN;
    }
    HashMap<String, float[]> fieldStores = this.values.get(key);
    if (fieldStores == null) {
      return Float.NaN;
    }
    if (!fieldStores.containsKey(name)) {
      return Float.NaN;
    }
    float[] store = fieldStores.get(name);
    if (store == null) {
      return Float.NaN;
    }
    if (store.length <= fieldIndex) {
      return Float.NaN;
    }
    return store[fieldIndex];
  }

  public void setFloatValue(Object key, String name, int fieldIndex, float value) {
    if (!this.values.containsKey(key)) {
      HashMap<String, float[]> newFieldMap = new HashMap();
      float[] store = new float[fieldIndex + 1];
      store[fieldIndex] = value;
      newFieldMap.put(name, store);
      this.values.put(key, newFieldMap);
      return;
    }
    HashMap<String, float[]> fieldStores = this.values.get(key);
    if (fieldStores == null) {
      fieldStores = new HashMap();
    }
    if (fieldStores.containsKey(name)) {
      float[] store = fieldStores.get(name);
      if (store == null) {
        store = new float[0];
      }
      if (store.length <= fieldIndex) {
        // Growing copies the old entries, so writing position 4 into a length-2 array gives length
        // 5 with 0 in the gap.
        float[] newStore = Arrays.copyOf(store, fieldIndex + 1);
        newStore[fieldIndex] = value;
        fieldStores.put(name, newStore);
        return;
      }
      store[fieldIndex] = value;
    } else {
      float[] store = new float[fieldIndex + 1];
      store[fieldIndex] = value;
      fieldStores.put(name, store);
      this.values.put(key, fieldStores);
    }
  }
}
