package com.welteno.mocha.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Utilities for working with Collections.
 *
 */
public final class CollectionUtil {

    /**
     * Function interface
     *
     * @param <I> Input type
     * @param <R> Return type
     */
    public interface Function<I, R> {
        /**
         * Applies the function to the given input
         *
         * @param input the input
         * @return the result
         */
        R apply(I input);
    }


    /**
     * Join the given items with a comma.
     *
     * @param chunks the values to join.
     * @param <T>    type of elements in the given array.
     * @return a String containing all of the items delimited by commas.
     */
    public static <T> String join(final Collection<T> chunks) {
        return join(chunks, ",");
    }


    /**
     * Join the given items with the given delimiter string.
     *
     * @param chunks    the values to join.
     * @param delimiter the character to join items with.
     * @param <T>       type of elements in the given array.
     * @return a String containing all of the items delimited by the given delimiter.
     */
    public static <T> String join(final Collection<T> chunks, final String delimiter) {
        return join(chunks.toArray(), delimiter);
    }


    /**
     * Join the given items with a comma.
     *
     * @param chunks the values to join.
     * @param <T>    type of elements in the given array.
     * @return a String containing all of the items delimited by commas.
     */
    public static <T> String join(final T[] chunks) {
        return join(chunks, ",");
    }


    /**
     * Join the given items with the given delimiter string.
     *
     * @param chunks    the values to join.
     * @param delimiter the character to join items with.
     * @param <T>       type of elements in the given array.
     * @return a String containing all of the items delimited by the given delimiter.
     */
    public static <T> String join(final T[] chunks, final String delimiter) {
        // A null element is appended as "null". Example: {1,2,3} gives "1,2,3".
        if (chunks.length == 0) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();

        builder.append(chunks[0]);
        for (int i = 1; i < chunks.length; i++) {
            builder.append(delimiter);
            builder.append(chunks[i]);
        }
        return builder.toString();
    }


    /**
     * Join the given items with a comma.
     *
     * @param chunks the values to join.
     * @return a String containing all of the items delimited by commas.
     */
    public static String join(final long[] chunks) {
        return join(chunks, ",");
    }


    /**
     * Join the given items with the given delimiter string.
     *
     * @param chunks    the values to join.
     * @param delimiter the character to join items with.
     * @return a String containing all of the items delimited by the given delimiter.
     */
    public static String join(final long[] chunks, final String delimiter) {
        // Same result as the generic version. Example: {5,7} with "-" gives "5-7".
        if (chunks.length == 0) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();

        builder.append(chunks[0]);
        for (int i = 1; i < chunks.length; i++) {
            builder.append(delimiter);
            builder.append(chunks[i]);
        }
        return builder.toString();
    }


    /**
     * Map an array of values to another type using the given mapping function
     *
     * @param values   the values to map
     * @param function the mapping function
     * @param <I>      Input type
     * @param <R>      Result type
     * @return the list of mapped values
     */
    public static <I, R> List<R> map(I[] values, Function<I, R> function) {
        // The output keeps the input order. Null elements are passed to the function as they are.
        final List<R> output = new ArrayList<R>(values.length);

        for (I i : values) {
            output.add(function.apply(i));
        }

        return output;
    }


    /**
     * Map a collection of values to another type using the given mapping function
     *
     * @param values   the values to map
     * @param function the mapping function
     * @param <I>      Input type
     * @param <R>      Result type
     * @return the list of mapped values
     */
    public static <I, R> List<R> map(Collection<I> values, Function<I, R> function) {
        final List<R> output = new ArrayList<R>();

        for (I i : values) {
            output.add(function.apply(i));
        }

        return output;
    }


    /**
     * Converts a collection to a HashSet, or returns it unchanged if it is already a HashSet
     *
     * @param collection Collection
     * @param <X>        type of elements
     * @return The collection as a HashSet
     */
    public static <X> HashSet<X> asHashSet(final Collection<X> collection) {
        // Returns the same instance when it is already a HashSet, so changes to the result reach
        // the caller's set. A null collection gives a new empty set.
        if (collection instanceof HashSet) {
            return (HashSet<X>) collection;
        }

        final HashSet<X> set = new HashSet<X>();
        if (null != collection) {
            set.addAll(collection);
        }

        return set;
    }


    /**
     * Converts a collection to a LinkedList, or returns it unchanged if it is already a LinkedList
     *
     * @param collection Collection
     * @param <X>        type of elements
     * @return The collection as a LinkedList
     */
    public static <X> LinkedList<X> asLinkedList(final Collection<X> collection) {
        // Same-instance rule as asHashSet. A null collection gives an empty list.
        if (collection instanceof LinkedList) {
            return (LinkedList<X>) collection;
        }

        final LinkedList<X> list = new LinkedList<X>();
        if (null != collection) {
            list.addAll(collection);
        }

        return list;
    }


    /**
     * Converts a collection to an ArrayList, or returns it unchanged if it is already an ArrayList
     *
     * @param collection Collection
     * @param <X>        type of elements
     * @return The collection as an ArrayList
     */
    public static <X> ArrayList<X> asArrayList(final Collection<X> collection) {
        // Same-instance rule as asHashSet. A null collection gives an empty list.
        if (collection instanceof ArrayList) {
            return (ArrayList<X>) collection;
        }

        final ArrayList<X> list = new ArrayList<X>();
        if (null != collection) {
            list.addAll(collection);
        }

        return list;
    }


    /**
     * Converts a collection to a List, or returns it unchanged if it is already a List
     *
     * @param collection Collection
     * @param <X>        type of elements
     * @return The collection as a List
     */
    public static <X> List<X> asList(final Collection<X> collection) {
        // Any List is returned as it is. A null collection becomes an empty ArrayList.
        if (collection instanceof List) {
            return (List<X>) collection;
        }

        return asArrayList(collection);
    }


    /**
     * Wraps an iterator in an Iterable
     *
     * @param iterator Iterator
     * @param <X>      Iterator element type
     * @return The collection as an Iterable
     */
    public static <X> Iterable<X> asIterable(final Iterator<X> iterator) {
        // Every call returns the same iterator, so the Iterable can be looped over only once. A
        // second loop sees nothing.
        return new Iterable<X>() {
            @Override
            public Iterator<X> iterator() {
                return iterator;
            }
        };
    }


    /**
     * Returns the difference between two Sets
     *
     * @param lhs Left-hand set.
     * @param rhs Right-hand set.
     * @param <X> Set element type
     * @return lhs - rhs
     */
    public static <X> Set<X> minus(final Set<X> lhs, final Set<X> rhs) {
        // The result may be lhs itself or an immutable empty set, so callers must not modify it.
        // Example: {1,2,3} minus {2} gives a new set {1,3}.
        if (null == lhs || lhs.isEmpty()) {
            return Collections.emptySet();
        } else if (null == rhs || rhs.isEmpty()) {
            return lhs;
        }

        final HashSet<X> result = new HashSet<X>();
        result.addAll(lhs);
        result.removeAll(rhs);
        return result;
    }
}
