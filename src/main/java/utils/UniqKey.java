/*
 * Lets an object give a key, which CollectionUtils.keys collects.
 */
package utils;

public interface UniqKey<T>{
  T getKey();
}
