package com.cyrolor.framework.nnbase.utilities;

import android.util.SparseIntArray;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.text.Collator;
import java.util.ArrayList;

/**
 * Adapter over an ArrayList with one section per character of the alphabet, in alphabet order.
 * Position lookups assume the list is sorted by the collator on each item's Stringer string.
 */
public abstract class ArrayAlphabetIndexer<T> extends BaseAdapter implements SectionIndexer {

    /**
     * An interface containing a single method for determining a string representation of an object
     * of type T.
     * @param <T> - The type of the object to have a string representation
     */
    public interface Stringer<T> {
        /**
         * Get string representation of object.
         * @return String representation, likely for sorting purposes.
         */
        String getString(T t);
    }

    protected CharSequence mAlphabet;
    private String[] mAlphabetArray;
    private int mAlphabetLength;
    private Collator mCollator;
    /**
     * Keyed by the section letter's char value. A non-negative entry is a cached first position; a
     * negative entry is read as the negated end of a search range.
     */
    private SparseIntArray mAlphaMap;
    protected ArrayList<T> mDataCursor;
    private final Stringer<T> mStringer;

    @Override
    public int getCount() {
        return mDataCursor.size();
    }

    @Override
    public T getItem(int position) {
        return mDataCursor.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayAlphabetIndexer(ArrayList<T> dataCursor, CharSequence alphabet,
                                Stringer<T> stringer) {
        mStringer = stringer;
        mDataCursor = dataCursor;
        mAlphabet = alphabet;
        mAlphabetLength = mAlphabet.length();
        mAlphabetArray = new String[mAlphabetLength];
        for (int i = 0; i < mAlphabetLength; i++) {
            mAlphabetArray[i] = Character.toString(mAlphabet.charAt(i));
        }

        mAlphaMap = new SparseIntArray(mAlphabetLength);
        mCollator = Collator.getInstance();
        // PRIMARY strength ignores case and accents, so "apple", "Apple" and "Äpfel" all fall in
        // section "A".
        mCollator.setStrength(Collator.PRIMARY);
    }

    @Override
    public Object[] getSections() {
        return mAlphabetArray;
    }

    /**
     * Sets a new cursor as the data set and resets the cache of indices.
     * @param dataCursor The new cursor to use as the data set.
     */
    public void setCursor(ArrayList<T> dataCursor) {
        mDataCursor = dataCursor;
        // Cached positions belong to the old list, so they are dropped together with it.
        mAlphaMap.clear();
    }

    /**
     * Performs a binary search or cache lookup to find the first row that
     * starts
     * with a given section.  Note this assums the cursor is sorted properly
     * independent of the sections.
     *
     * @param sectionIndex the section index
     * @return The row position where the section can be found.
     */
    @SuppressWarnings("unused")
    @Override
    public int getPositionForSection(int sectionIndex) {

        int start = 0;
        int end;
        SparseIntArray alphaMap = mAlphaMap;
        ArrayList<T> cursor = mDataCursor;

        if (cursor == null || mAlphabet == null) {
            return 0;
        }
        // Section 0 always maps to row 0 and is neither searched nor cached.
        if (sectionIndex <= 0) {
            return start;
        }
        // An index past the end is clamped to the last section.
        if (sectionIndex >= mAlphabetLength) {
            sectionIndex = mAlphabetLength - 1;
        }

        int count = cursor.size();
        int pos;

        // Get the starting search position for current section
        char letter = mAlphabet.charAt(sectionIndex);
        String targetLetter = Character.toString(letter);
        int key = letter;
        int value = alphaMap.get(key, Integer.MIN_VALUE);
        if (Integer.MIN_VALUE != value) {

            if (value >= 0) {
                return value;
            } else {
                pos = -value; // Use the negation as the end of the search range.
            }
        } else {
            // We have to search.  Start from the end of the previous section
            // if that's available, otherwise use the beginning of the cursor.
            pos = count;
        }

        // If the previous section is cached, its position is the lower bound of the search.
        // Math.abs accepts either form of cache entry.
        if (sectionIndex > 0) {
            // Get the search range.
            value = alphaMap.get(mAlphabet.charAt(sectionIndex - 1), Integer.MIN_VALUE);
            if (value != Integer.MIN_VALUE) {
                start = Math.abs(value);
            }
        }
        end = pos;

        // Do a binary search for the current section.  This assumes that
        // the cursor is sorted according to our collator.
        int middle = (start + end) / 2;
        // This finds the first row matching the letter, or else the first row that sorts after it.
        // For rows "Apple", "Cat" and section "B", the result is 1.
        while (middle < end) {
            T cursorObj = cursor.get(middle);
            String curName = mStringer.getString(cursorObj);
            // A null name can't be compared, so the search steps one row toward the front. At row
            // 0 it stops there; at the start of the range the row is passed over instead.
            if (curName == null) {
                if (middle == 0) {
                    break;
                }
                if (middle <= start) {
                    start = middle + 1;
                    middle = (start + end) / 2;
                    continue;
                }
                // Step back past entries without a name
                middle--;
                continue;
            }

            int diff = compare(curName, targetLetter);
            if (diff != 0) {
                if (diff < 0) {
                    start = middle + 1;
                    // Past the last row the letter sorts after every item, so the result is count.
                    if (start >= count) {
                        middle = count;
                        break;
                    }
                } else {
                    end = middle;
                }
            } else {
                // A match at start is the section's first row. Otherwise the match becomes the new
                // end and the search keeps narrowing to the left.
                if (start == middle) {
                    break;
                }
                end = middle;
            }
            middle = (start + end) / 2;
        }
        // Cached even when nothing matched, in which case the stored value is the insertion point.
        alphaMap.put(key, middle);
        return middle;
    }

    /**
     * Compares the first character of the given name with the target letter using the collator.
     *
     * @param name The name to compare.
     * @param targetLetter The section letter to compare against.
     * @return The collator's comparison result of the first character and the target letter.
     */
    protected int compare(String name, String targetLetter) {
        // Empty names compare as a single space, which keeps substring(0,1) in range.
        if (name.length() == 0) name = " "; // treat empty names as a space
        String firstLetter = name.substring(0,1);
        return mCollator.compare(firstLetter, targetLetter);
    }

    @SuppressWarnings("unused")
    @Override
    public int getSectionForPosition(int position) {

        T cursorObj = mDataCursor.get(position);
        String curName = mStringer.getString(cursorObj);

        for (int i = 0; i< mAlphabetLength; i++) {
            String targetLetter = Character.toString(mAlphabet.charAt(i));
            if (compare(curName, targetLetter) == 0) {
                return i;
            }
        }

        // Rows whose first character matches no letter are reported in section 0.
        return 0;
    }
}
