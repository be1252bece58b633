/*
 * Orders strings by String.compareTo but places "#" after every other string; two "#" compare
 * equal.
 */
package com.dalravex.assistance.commom.widget.sortlistview;

import java.util.Comparator;

public class LetterComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return lhs.equals("#") ? (rhs.equals("#") ? 0 : 1) : (rhs.equals("#") ? -1 : lhs.compareTo(rhs));
    }
}
