/*
 * Keeps an in-memory achievement list sorted by points, plus a map from each item's background
 * color to its list position, and opens a private preferences file on construction.
 * getAchievements creates the list lazily. When the dirty flag is set, it re-sorts the list,
 * rebuilds the map and clears the flag.
 */
package com.prinevia.games.fruitcut.api.scoreclient.achievement;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinevia.games.fruitcut.api.scoreclient.model.Achievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AchievementManager {
	
	private int count = 0;
	
	private String name = null;
	
	private List<Achievement> achievements = null;

	private AchievementComparator comparator = new AchievementComparator();

	private Context context = null;
	
	private SharedPreferences prefs;
	
	private HashMap<Integer, Integer> indexById = new HashMap<Integer, Integer>();
	
	private boolean dirty = false;
	
	/**
	 * Orders achievements by ascending points; for points 10 and 30 the result is -20, so 10 sorts
	 * first.
	 */
	class AchievementComparator implements Comparator {
		public int compareItems(Achievement a, Achievement b) {
			return a.getPoints() - b.getPoints();
		}
		
		@Override
		public int compare(Object o1, Object o2) {
			return compareItems((Achievement) o1, (Achievement) o2);
		}
	}
	
	public AchievementManager(Context context) {
		super();
		this.context = context;
		prefs = this.context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
	}

	public List<Achievement> getAchievements() {
		if(achievements == null) {
			achievements = new ArrayList<Achievement>();
		}
		
		if(dirty) {
			Collections.sort(achievements, comparator);
			
			for(int i = 0; i < achievements.size(); i++) {
				// Keys are the background color values, and each maps to the item's index after
				// the sort.
				indexById.put(achievements.get(i).getBackgroundColor(), i);
			}
			
			dirty = false;
		}
		
		return achievements;
	}

	public int getCount()
	{
		return count;
	}

	public String getName()
	{
		return name;
	}

}
