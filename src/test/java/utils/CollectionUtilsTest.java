/*
 * Fixes the behaviour of CollectionUtils: percent splits round down, inverseMap leaves out empty
 * sets, compare orders first by size and then by elements, and addSubArray checks its range
 * without changing the destination.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CollectionUtilsTest {

    @Test
    public void splitsAndTakesHeadByPercentFlooring() {
        // 70% of 5 elements is 3.5, which rounds down to 3, so the parts are [1,2,3] and [4,5].
        List<List<Integer>> parts = CollectionUtils.splitByPercent(List.of(1, 2, 3, 4, 5), 70);
        assertEquals(List.of(1, 2, 3), parts.get(0));
        assertEquals(List.of(4, 5), parts.get(1));
        // 50% of 7 is 3.5, which rounds down to 3. A percent above 100, such as 150, returns the
        // whole list.
        assertEquals(List.of(1, 2, 3), CollectionUtils.getPercentFromHead(List.of(1, 2, 3, 4, 5, 6, 7), 50));
        assertEquals(List.of(1, 2), CollectionUtils.getPercentFromHead(List.of(1, 2), 150));
    }

    @Test
    public void invertsMapDroppingEmptySets() {
        Map<Integer, Set<Integer>> inv = CollectionUtils.inverseMap(Map.of(1, Set.of(5, 6), 2, Set.of(5), 3, Set.of()));
        // Key 3 maps to an empty set, so it adds nothing to the inverse.
        assertEquals(Map.of(5, Set.of(1, 2), 6, Set.of(1)), inv);
    }

    @Test
    public void comparesByLengthThenElements() {
        // [1,9] is greater than [2] because it is longer, even though its first element is
        // smaller. Sets with the same elements compare as 0 whatever their order.
        assertEquals(1, CollectionUtils.compare(List.of(1, 9), List.of(2)));
        assertEquals(-1, CollectionUtils.compare(List.of(3), List.of(1, 2)));
        assertEquals(0, CollectionUtils.compare(Set.of(3, 1), Set.of(1, 3)));
        assertEquals(true, CollectionUtils.compare(List.of(1, 2), List.of(1, 3)) < 0);
    }

    @Test
    public void addSubArrayRejectsWrongRangeAndLeavesDest() {
        List<Integer> dest = new ArrayList<>();
        // Copies 2 elements starting at index 1, which gives [2,3].
        CollectionUtils.addSubArray(List.of(1, 2, 3), dest, 1, 2);
        assertEquals(List.of(2, 3), dest);
        try {
            // Two elements from index 2 would reach index 3, past the end of a list of size 3. The
            // call throws, and dest still holds [2,3].
            CollectionUtils.addSubArray(List.of(1, 2, 3), dest, 2, 2);
            fail();
        } catch (IllegalArgumentException ex) {
            assertEquals(List.of(2, 3), dest);
        }
    }
}
