/*
 * Applies the same order to SortModel primal letters: "#" sorts last, and all others sort by
 * String.compareTo, so digits come before A–Z.
 */
package com.dalravex.assistance.commom.widget.sortlistview;

import java.util.Comparator;

public class SortModelComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel lhs, SortModel rhs) {
        return lhs.getPrimalLetter().equals("#") ? (rhs.getPrimalLetter().equals("#") ? 0 : 1) : (rhs.getPrimalLetter().equals("#") ? -1 : lhs.getPrimalLetter().compareTo(rhs.getPrimalLetter()));
    }
}
