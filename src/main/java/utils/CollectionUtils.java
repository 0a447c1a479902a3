/*
 * Static helpers for collections: set intersection and merge, inverting an integer-keyed multimap,
 * counting matches, splitting lists by percentage, ordering collections by size then element by
 * element, joining values into a string, and sorting map entries by value. Each helper builds a
 * new result collection, except incValue and addSubArray, which change the map or list passed in.
 */
package utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CollectionUtils {

  /**
   * Adds diff to the stored value, or stores diff if the key is absent: with {a=1.0},
   * incValue(map, a, 2.0) gives a=3.0.
   */
  public static <V> void incValue(@NotNull Map<V, Double> map, @NotNull V key, @NotNull Double diff) {
    if (map.containsKey(key))
      map.put(key, map.get(key) + diff);
    else
      map.put(key, diff);
  }

  @NotNull
  public static <T> List<T> toList(@NotNull T ... arr)
  {
    // Arrays.asList returns a fixed-size list backed by the argument array, so add and remove
    // throw.
    return Arrays.asList(arr);
  }

  /**
   * Сравнить коллекции по длине или - при одинаковой длине - поэлементно.
   *
   * @return 1 - x длиннее y, -1 - x короче y; иначе результат первого различающегося сравнения элементов,
   * а при попарно равных элементах -1.
   */
  public static <V extends Comparable<V>> int compare(Collection<V> x, Collection<V> y) {
    if (x.size() > y.size()) {
      return 1;
    }
    if (x.size() < y.size()) {
      return -1;
    }
    // Elements are paired in each collection's iteration order, so for unordered sets the result
    // depends on that order.
    Iterator<V> iterX = x.iterator();
    Iterator<V> iterY = y.iterator();
    while (iterX.hasNext() && iterY.hasNext()) {
      V xValue = iterX.next();
      V yValue = iterY.next();
      int compare = xValue.compareTo(yValue);
      if (compare != 0) {
        return compare;
      }
    }
    return -1;
  }

  public static <T> boolean hasIntersection(Collection<T> vals1, Collection<T> vals2) {
    return !intersect(vals1, vals2).isEmpty();
  }

  public static <T> Set<T> intersect(Collection<T> vals1, Collection<T> vals2) {
    // A null on either side gives an empty set; otherwise a new HashSet is filled from vals1 and
    // trimmed to vals2, and neither input is changed.
    if (vals1 == null || vals2 == null) {
      Set<T> temp = Sets.newHashSet();
      return temp;
    } else {
      Set<T> temp = Sets.newHashSet(vals1);
      temp.retainAll(vals2);
      return temp;
    }
  }

  public static <T> Map<Integer, T> select(Map<Integer, T> src, Collection<Integer> keys) {
    Map<Integer, T> res = Maps.newHashMap();
    // Keys absent from src are skipped, so the result holds at most keys.size() entries.
    for (Integer key : keys) {
      if (src.containsKey(key)) {
        res.put(key, src.get(key));
      }
    }
    return res;
  }

  /**
   * Turns each y -> {x} mapping into x -> {y}: {1={5,6}, 2={5}} becomes {5={1,2}, 6={1}}.
   */
  public static Map<Integer, Set<Integer>> inverseMap(Map<Integer, Set<Integer>> y_xVals) {
    Map<Integer, Set<Integer>> x_yVals = Maps.newHashMap();
    for (Integer y : y_xVals.keySet()) {
      Set<Integer> xVals = y_xVals.get(y);
      for (Integer x : xVals) {
        if (x_yVals.containsKey(x)) {
          Set<Integer> yVals = x_yVals.get(x);
          yVals.add(y);
        } else {
          Set<Integer> yVals = Sets.newHashSet();
          yVals.add(y);
          x_yVals.put(x, yVals);
        }
      }
    }
    return x_yVals;
  }

  public static <T> Set<T> merge(Collection<? extends Collection<T>> collection) {
    // Collecting into a HashSet drops duplicates and ignores the order of the inner collections.
    Set<T> res = Sets.newHashSet();
    for (Collection<T> set : collection) {
      res.addAll(set);
    }
    return res;
  }

  public static <T> int countSamples(Collection<T> arr, T sample) {
    if (arr==null)
      return 0;
    int count = 0;
    for (T val : arr) {
      // Matches are found with val.equals(sample).
      if (val.equals(sample)) {
        ++count;
      }
    }
    return count;
  }

  /**
   * возвращает первые perc-процентов коллекции
   */
  public static <T> List<T> getPercentFromHead(Collection<T> cognems, Integer perc) {
    // Integer division rounds down: 7 items at 50 percent gives 350 / 100 = 3 items.
    int size = cognems.size() * perc / 100;
    List<T> res = new ArrayList<>(size);
    for (T c : cognems) {
      if (res.size() >= size) {
        break;
      }
      res.add(c);
    }
    return res;
  }

  /**
   * Split collection by percent
   * (e.g. if percent==70, { src[0]...[0.7xn] } & { src[0.7xn+1]...[n] } )
   * @return ( first collection (percent) , second collection (100%-percent) )
   */
  @NotNull
  public static <T> List<List<T>> splitByPercent(@NotNull Collection<T> vals, int percent) {
    // The first part gets size * percent / 100 items, rounded down: 5 items at 70 percent gives 3
    // and 2, and 10 items gives 7 and 3.
    int size = vals.size() * percent / 100;
    List<T> first = new ArrayList<>(size);
    List<T> second = new ArrayList<>(vals.size() - size);
    for (T c : vals) {
      if (first.size() < size) {
        first.add(c);
      } else {
        second.add(c);
      }
    }
    List<List<T>> result = new ArrayList<>(2);
    result.add(first);
    result.add(second);
    return result;
  }

  public static <T> List<T> keys(Collection<? extends UniqKey<T>> collect) {
    // A null collection gives an empty list.
    if (collect==null)
      return Lists.newArrayList();
    List<T> res = Lists.newArrayList();
    for (UniqKey<T> obj : collect) {
      if (obj != null) {
        T key = obj.getKey();
        res.add(key);
      } else {
        // Null elements add a null key, so keys stay at the same positions as their objects.
        res.add(null);
      }
    }
    return res;
  }

  public static int compare(Set<Integer> set1, Set<Integer> set2) {
    // Both sets are copied into lists and sorted, so the result does not depend on set iteration
    // order.
    List<Integer> arr1 = Lists.newArrayList(set1);
    List<Integer> arr2 = Lists.newArrayList(set2);
    Collections.sort(arr1);
    Collections.sort(arr2);

    // Resolves to the List<Integer> overload below, which returns 0 for equal sets.
    return compare(arr1, arr2);
  }

  public static int compare(List<Integer> arr1, List<Integer> arr2) {
    if (arr1.size() > arr2.size()) {
      return 1;
    } else if (arr1.size() < arr2.size()) {
      return -1;
    } else {
      for (int i = 0; i < arr1.size(); ++i) {
        int tmp = arr1.get(i).compareTo(arr2.get(i));
        if (tmp != 0) {
          return tmp;
        }
      }
      return 0;
    }
  }

  public static <T> List<T> concate(List<T>... lists) {
    List<T> list = Lists.newArrayList();
    for (List<T> val : lists) {
      list.addAll(val);
    }
    return list;
  }

  /**
   * Unlike toList, this copies the values into a growable list.
   */
  public static <T> List<T> concate(T... values) {
    List<T> list = Lists.newArrayList();
    list.addAll(Arrays.asList(values));
    return list;
  }

  /// copy <length> elements from source{index..index + length-1} into dest
  public static <T> void addSubArray(List<T> source, List<T> dest, int index, int length) {
    // The range must lie inside source, so index 2 with length 3 needs at least 5 elements and
    // copies source[2..4]; any other range throws before dest is changed.
    if (index >= 0 && length >= 0 && index + length <= source.size()) {
      for (int i = 0; i < length; ++i) {
        dest.add(source.get(index + i));
      }
    } else {
      throw new IllegalArgumentException("Wrong index or length.");
    }
  }

  public static <T> String collectToString(Collection<T> arr) {
    return CollectionUtils.collectToString(arr, ", ");
  }

  /**
   * The delimiter is placed only between elements, so an empty collection gives an empty string
   * and {1,2} gives "1, 2".
   */
  public static <T> String collectToString(Collection<T> arr, String delim) {
    StringBuilder res = new StringBuilder();
    boolean first = true;
    for (T val : arr) {
      if (!first) {
        res.append(delim);
      }
      first = false;
      res.append(val);
    }
    return res.toString();
  }

  /**
   * Linear search returning the position of the first element that compareTo reports as equal, or
   * -1 if none; the list's sort order is not used.
   */
  public static <T extends Comparable<T>> int getRank(T val, List<T> sortedRanks) {
    int i = 0;
    for (T r : sortedRanks) {
      if (val.compareTo(r) == 0) {
        return i;
      }
      ++i;
    }
    return -1;
  }

  public static class ComparatorDesc<T extends Comparable<T>> implements Comparator<T> {

    @Override
    public int compare(T o1, T o2) {
      // Negating compareTo reverses the natural order, so sorting with it puts the largest element
      // first.
      return -1 * o1.compareTo(o2);
    }

  }

  public static <K, V extends Comparable<V>> List<Map.Entry<K, V>> sortByValues(Map<K, V> map) {
    List<Map.Entry<K, V>> entries = Lists.newArrayList(map.entrySet());

    // Ascending by value; Collections.sort is stable, so entries with equal values keep the map's
    // iteration order.
    Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
      @Override
      public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
        return o1.getValue().compareTo(o2.getValue());
      }
    });

    return entries;
  }

}
