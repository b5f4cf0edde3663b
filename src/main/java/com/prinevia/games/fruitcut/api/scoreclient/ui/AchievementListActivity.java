/*
 * Shows the current profile's achievements: onCreate reads a ProfileSession, fills a header with
 * the game title and icon, an achieved/total counter, an optional name and colors from the score
 * record, then binds the list to AchievementAdapter. The adapter draws each row from the item's
 * status and locked flag, and reuses edgeColor, stored by onCreate, as every row icon's
 * background.
 */
package com.prinevia.games.fruitcut.api.scoreclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.api.scoreclient.achievement.AchievementManager;
import com.prinevia.games.fruitcut.api.scoreclient.model.Achievement;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AchievementListActivity extends Activity {
	private ListView achievementList;
	private List<Achievement> achievements;
	private Integer edgeColor;
	private AchievementManager progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievements_list);
		
		achievementList = (ListView) findViewById(R.id.achievements_list);
		ProfileSession profile = ProfileSession.from(ProfileManager.getContext());
		
		// Show game title and game icon
		GameInfo game = profile.getGameInfo();
		TextView gameTitle = (TextView) findViewById(R.id.game_title);
		ImageView gameIcon = (ImageView) findViewById(R.id.game_icon);
		// With game info, the icon is decoded from the app's assets at the game's icon path;
		// without it, the installed application's own label and icon are used.
		if (game != null) {
			gameTitle.setText(game.getTitle(), null);
			// try-with-resources closes the asset stream even if decoding throws; a missing asset
			// only prints the stack trace and leaves the icon as laid out.
			try (InputStream in = getAssets().open(game.getIconPath())) {
				gameIcon.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				String packageName = this.getPackageName();
				PackageManager pm = this.getPackageManager();
				gameTitle.setText(pm.getApplicationLabel(this.getApplicationInfo()));
				gameIcon.setImageDrawable(pm.getApplicationIcon(packageName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Show the achievement list and the achieved count
		progress = profile.getAchievementManager();
		achievements = progress.getAchievements();
		achievementList.setAdapter(new AchievementAdapter(
			AchievementListActivity.this, 
			R.layout.achievements_list, 
			achievements
		));

		
		TextView counter = (TextView) findViewById(R.id.achievement_count);
		StringBuilder count = new StringBuilder();
		// Renders as achieved over total, for example 3 achieved of 10 listed shows 3/10.
		int achievedCount = progress.getCount();
		int totalCount = achievements.size();
		count.append(achievedCount).append("/").append(totalCount);
		counter.setText(count.toString());
		
		String name = progress.getName();
		if (name != null) {
			TextView nameView = (TextView) findViewById(R.id.achievement_name);
			nameView.setText(name);
		}
		
		ScoreRecord scoreRecord = profile.getScoreRecord();
		// Without a score record, edgeColor stays null, so rows skip the icon background and the
		// header keeps its layout colors.
		if (scoreRecord != null) {
			edgeColor = scoreRecord.getPoints();
			((LinearLayout) findViewById(R.id.achievements_header_layout)).setBackgroundColor(scoreRecord.getRank());
			findViewById(R.id.achievements_header_edge).setBackgroundColor(edgeColor);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes menu and search presses; every other key falls through to the
		// default handling.
		switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				return true; // Disable menu and search key
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds each row itself in getView, so the layout id passed to the super constructor does not
	 * shape the rows.
	 */
	private class AchievementAdapter extends ArrayAdapter<Achievement> {
		public AchievementAdapter(Context context, int textViewResourceId, List<Achievement> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows arrive in convertView and only a fresh row is inflated, so title and
			// description are always reassigned below to drop the previous item's text.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_item_achievement, null);
			}
          
			// Fetch the achievement shown in this row
			Achievement item = getItem(position);
			TextView title = (TextView) convertView.findViewById(R.id.achievement_title);
			TextView desc = (TextView) convertView.findViewById(R.id.achievement_description);
			ImageView icon = (ImageView) convertView.findViewById(R.id.image);
			
			int status = item.getStatus();
			boolean isLocked = item.isLocked();
			// Only an unachieved, locked item hides its text; achieved items show title and
			// description whether locked or not.
			if (status != 1) {
				if (isLocked) {
					// locked + unachieved = hide title
					title.setText("Locked");
					desc.setText("");
				} else {
					title.setText(item.getTitle());
					desc.setText(item.getDescription());
				}
			} else {
				title.setText(item.getTitle());
				desc.setText(item.getDescription()); 
			}
			
			String iconPath;
			// Achieved wins over locked, so status 1 with locked true still uses the achieved
			// icon.
			if (status == 1) {
				iconPath = item.getAchievedIcon();
			} else if (isLocked) {
				iconPath = item.getLockedIcon();
			} else {
				iconPath = item.getUnachievedIcon();
			}
			
			if (iconPath != null) {
				try (InputStream in = getAssets().open(iconPath)) {
					icon.setImageBitmap(BitmapFactory.decodeStream(in)); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With no asset path, a bundled drawable for the same state is used instead.
				if (status == 1) {
					icon.setImageResource(R.drawable.default_achieved_icon);
				} else {
					icon.setImageResource(isLocked? R.drawable.default_locked_icon : R.drawable.default_unachieved_icon);
				}
			}
			// Applied only when onCreate found a score record.
			if (edgeColor != null) {
				icon.setBackgroundColor(edgeColor);
			}
			return convertView;
		}
	}
}
