/*
 * Screen opened from a push notification. Intent extras choose the message and the destination of
 * its button. It picks a stored person from the notification's id, or else from the saved
 * preference id, or else the first person in the provider. If one is found, a loader builds that
 * person's chart summary off the main thread and shows it. The person must be chosen before
 * loadYunchengData runs, because the loader callbacks read the person field.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import app.ui.BaseToolbarActivity;
import app.telrivia.TelriViaHelper;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonInfo;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonProvider;
import prefs.ElrevanChart;

public class PushActivity extends BaseToolbarActivity {
	
	public View yunchengLayout;
	public TextView yunchengText;
	public View yunchengProgress;
	public ImageView headImage;
	public TextView contentText;
	public Button pushButton;
	
	public PersonInfo person;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().hide();

		setContentView(R.layout.elrevan_plug_activity_push);

		yunchengLayout = findViewById(R.id.main_yuncheng_layout);
		yunchengText = (TextView) findViewById(R.id.main_yuncheng_text);
		yunchengProgress = findViewById(R.id.main_yuncheng_progressbar);
		headImage = (ImageView) findViewById(R.id.elrevan_plug_mai_head);
		contentText = (TextView) findViewById(R.id.elrevan_plug_push_text_content);
		pushButton = (Button) findViewById(R.id.elrevan_plug_push_btn);
		pushButton.setText(R.string.elrevan_plug_push_look_yuncheng);
		
		final Bundle extras = getIntent().getExtras();
		// The extras and "push_action_type" must be present, because equals is called on the type
		// without a null check.
		final String actionType = extras.getString("push_action_type");
		int postion = extras.getInt("push_action_postion", 0);
		
		String[] words = getResources().getStringArray(R.array.elrevan_push_words_part4);
		// For "push_action_tianpan", only position 2 sets text (words[0]); other positions keep
		// the layout's default text. Every other type uses words[1], so the array needs at least
		// two entries.
		if (actionType.equals("push_action_tianpan")) {
			if (postion == 2) {
				contentText.setText(words[0]);
			} 
		} else {
			contentText.setText(words[1]);
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Lookup order: the notification's id extra, then the id saved in default preferences,
		// then the first stored person.
		String notifyId = getIntent().getExtras().getString("yuncheng_notify_person_id_new");
		String personIds = sp.getString("main_yuncheng_person_ids", null);
		if (notifyId == null) {
			notifyId = personIds;
		}
		if (notifyId != null) {
			person = PersonProvider.queryPerson(this, notifyId);
		} else {
			List<PersonInfo> elrevanPersonList = PersonProvider.queryPersons(this);
			// With no stored persons, person stays null and loadYunchengData hides the summary
			// area.
			if (elrevanPersonList.size() > 0) {
				person = elrevanPersonList.get(0);
			}
		}
		pushButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionType.equals("push_action_tianpan")) {
					// The "tianpan" action opens the analysis screen at the pushed position. Any
					// other action opens the year view for the hot year. Both paths finish this
					// screen.
					Bundle args = ElrevanMingPanAnalysisActivity.createArgs(extras.getInt("push_action_postion"), false);
					Intent intent = new Intent(PushActivity.this, ElrevanMingPanAnalysisActivity.class);
					intent.putExtras(args);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(PushActivity.this.getActivity(), ElrevanPanYearActivity.class);
					intent.putExtras(ElrevanPanYearActivity.createArgs(TelriViaHelper.getHotYear(PushActivity.this.getActivity()), false));
					startActivity(intent);
					finish();
				}
			}
		});
		
		loadYunchengData();
	}
	
	/**
	 * Created on the first load; its existence decides whether the loader is initialised or
	 * restarted.
	 */
	public YunchengLoaderCallbacks yunchengLoaderCallbacks;
	
	public class YunchengLoaderCallbacks implements LoaderManager.LoaderCallbacks<SpannableStringBuilder> {

		@Override
		public void onLoadFinished(Loader<SpannableStringBuilder> loader, SpannableStringBuilder text) {
			// Drops results that arrive after the activity has started finishing.
			if (isFinishing()) {
				return;
			}
			yunchengProgress.setVisibility(View.GONE);
			yunchengText.setText(text);
		}

		@Override
		public void onLoaderReset(Loader<SpannableStringBuilder> loader) {
		}

		@Override
		public Loader<SpannableStringBuilder> onCreateLoader(int id, Bundle args) {
			yunchengProgress.setVisibility(View.VISIBLE);
			yunchengText.setText("");
			//载入头像
			int headImageRes = person.getGender() == 1 ? R.drawable.elrevan_plug_male : R.drawable.elrevan_plug_female;
			headImage.setImageResource(headImageRes);
			return new YunchengLoader(getApplicationContext(), person);
		}
		
	}
	
	/**
	 * Static, so the loader holds no reference to the activity; it gets the application context
	 * and its own copy of the person reference.
	 */
	public static class YunchengLoader extends AsyncTaskLoader<SpannableStringBuilder> {
	
		public PersonInfo person;
		public YunchengLoader(Context context, PersonInfo person) {
			super(context);
			this.person = person;
		}

		/**
		 * Colours the whole string; used for each percentage value.
		 */
		public final SpannableString createColoredText(String text, int color) {
			SpannableString spannable = new SpannableString(text);
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannable;
		}
		
		@Override
		public SpannableStringBuilder loadInBackground() {
			Resources resources = getContext().getResources();

			PersonInfo person = this.person;
			Calendar calendar = Calendar.getInstance();
			// Uses today's date with the hour set to 1; the other fields keep the current time.
			calendar.set(Calendar.HOUR_OF_DAY, 1);

			ElrevanChart elrevanChart = ElrevanChart.create(getContext(), person.getGender(), person.getLunar(), calendar);
			int diZhiIndex = elrevanChart.getMinggong().getDiZhiIndex();
			// The chart's di zhi index selects the branch name from oms_mmc_di_zhi, and that name
			// is formatted into the minggong line.
			String minggongName = resources.getStringArray(R.array.oms_mmc_di_zhi)[diZhiIndex];
			String minggong = resources.getString(R.string.elrevan_plug_main_minggong_info, minggongName);
			
			int fuqi = elrevanChart.getFuqi();
			int shiyue = elrevanChart.getShiyue();
			int caiyun = elrevanChart.getCaiyun();
			int jiankang = elrevanChart.getJiankang();

			String c2 = resources.getString(R.string.elrevan_plug_yuncheng_notify_content2);
			String c3 = resources.getString(R.string.elrevan_plug_yuncheng_notify_content3);
			String c4 = resources.getString(R.string.elrevan_plug_yuncheng_notify_content4);
			String c5 = resources.getString(R.string.elrevan_plug_yuncheng_notify_content5);
			
			SpannableStringBuilder sb = new SpannableStringBuilder();
			
			String name = person.getName();
			SpannableString nameString = new SpannableString(name);
			int nameColor = resources.getColor(R.color.elrevan_main_name_color);
			
			nameString.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Name is drawn 20dp large (true means dip units) in the name colour.
			nameString.setSpan(new AbsoluteSizeSpan(20, true), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			sb.append(nameString).append(",");
			sb.append(minggong).append("\n");
			
			
			// Builds "name,minggong", a newline, "c2 fuqi%; c3 shiyue%", a newline, then "c4
			// caiyun%; c5 jiankang%". For example, fuqi 80 appears as a coloured "80%".
			sb.append(c2).append(createColoredText(fuqi+"%", resources.getColor(R.color.elrevan_main_fuqi_color))).append("; ");
			sb.append(c3).append(createColoredText(shiyue+"%", resources.getColor(R.color.elrevan_main_shiyue_color))).append("\n");
			sb.append(c4).append(createColoredText(caiyun+"%", resources.getColor(R.color.elrevan_main_caiyun_color))).append("; ");
			sb.append(c5).append(createColoredText(jiankang+"%", resources.getColor(R.color.elrevan_main_jiankan_color)));
			
			return sb;
		}

		@Override
		public void onStartLoading() {
			// AsyncTaskLoader does not start by itself, so every start forces a fresh load and
			// keeps no cached result.
			forceLoad();
		}
		
	}

	/**
	 * Hides the summary when there is no person. Otherwise the first call uses initLoader and
	 * later calls use restartLoader on id 0, so the summary is rebuilt for the current person.
	 */
	public final void loadYunchengData() {
		if (person == null) {
			yunchengLayout.setVisibility(View.GONE);
		} else {
			yunchengLayout.setVisibility(View.VISIBLE);
			if (yunchengLoaderCallbacks == null) {
				yunchengLoaderCallbacks = new YunchengLoaderCallbacks();
				getSupportLoaderManager().initLoader(0, null, yunchengLoaderCallbacks);
			} else {
				getSupportLoaderManager().restartLoader(0, null, yunchengLoaderCallbacks);
			}
		}
	}

}
