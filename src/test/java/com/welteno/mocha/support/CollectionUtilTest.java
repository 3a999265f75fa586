/*
 * Pins down CollectionUtil's edge cases. join uses a comma by default, writes null as "null",
 * gives "" for an empty array and accepts long arrays. asArrayList and asList return the same list
 * when it already fits, and asHashSet of null is empty. minus drops the right-hand elements, or
 * returns the left set itself when the right is null.
 */
package com.welteno.mocha.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import org.junit.Test;

public class CollectionUtilTest {

	@Test
	public void joinMapAsAndMinus() {
		assertEquals("1,null,3", CollectionUtil.join(new Object[] { 1, null, 3 }));
		assertEquals("", CollectionUtil.join(new String[0], "&"));
		assertEquals("5-7", CollectionUtil.join(new long[] { 5, 7 }, "-"));
		assertEquals(Arrays.asList(2, 4), CollectionUtil.map(new Integer[] { 1, 2 }, i -> i * 2));

		ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		assertSame(list, CollectionUtil.asArrayList(list));
		assertSame(list, CollectionUtil.asList(list));
		assertEquals(new LinkedList<String>(list), CollectionUtil.asLinkedList(new HashSet<String>(list)));
		assertEquals(0, CollectionUtil.asHashSet(null).size());

		HashSet<Integer> lhs = new HashSet<Integer>(Arrays.asList(1, 2, 3));
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 3)), CollectionUtil.minus(lhs, new HashSet<Integer>(Arrays.asList(2))));
		assertSame(lhs, CollectionUtil.minus(lhs, null));
	}
}
