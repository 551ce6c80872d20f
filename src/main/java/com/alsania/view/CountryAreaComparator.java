package com.alsania.view;

import com.alsania.domain.CountryAreaInfo;

import java.util.Comparator;

public class CountryAreaComparator implements Comparator<CountryAreaInfo> {

    // "@" entries sort first, "#" entries last
    @Override
    public int compare(CountryAreaInfo lhs, CountryAreaInfo rhs) {
        // Entries with the same sort letters compare as equal.
        if(lhs.getSortLetters().equals(rhs.getSortLetters())){
            return 0;
        }
        if(lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")){
            return -1;
        }
        if(lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")){
            return 1;
        }
        return lhs.getSortLetters().compareTo(rhs.getSortLetters());
    }

}
