package com.alsania.view;

import com.alsania.domain.CountryAreaInfo;

import java.util.Comparator;

public class CountryAreaComparator implements Comparator<CountryAreaInfo> {

    // "@" entries sort first, "#" entries last
    @Override
    public int compare(CountryAreaInfo lhs, CountryAreaInfo rhs) {
        // Ties between two "@" or two "#" entries return -1 rather than 0, so the ordering is not
        // consistent for those duplicates.
        if(lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")){
            return -1;
        }
        if(lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")){
            return 1;
        }
        return lhs.getSortLetters().compareTo(rhs.getSortLetters());
    }

}
