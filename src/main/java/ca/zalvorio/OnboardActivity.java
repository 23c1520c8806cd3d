/*
 * Runs a three-page onboarding pager in which SectionsPagerAdapter builds one SectionFragment per
 * position, handing over a title, message and two image resources through fragment arguments.
 * onCreate sets up reminders through ReminderSettings, attaches the adapter, and registers a page
 * listener. While the user swipes, the listener blends the background between the three page
 * colours. When a page settles, it snaps to that page's colour, moves the selected indicator dot
 * and restyles the skip button. next, done and onBackPressed handle the buttons and back
 * navigation.
 */
package ca.zalvorio;

import android.animation.ArgbEvaluator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.ReminderSettings;

public class OnboardActivity extends AppCompatActivity {
  /**
   * Static, and replaced with a new instance in every onCreate.
   */
  public static ReminderSettings notificationScheduler;

  public SectionsPagerAdapter pagerAdapter;
  public ViewPager viewPager;
  public ArgbEvaluator colorEvaluator;

  /**
   * Not static, so getItem can call the activity's getString.
   */
  public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Positions 0 to 2 match getCount. The null default is reached only if the count is raised
     * without adding a case.
     */
    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          return SectionFragment.newInstance(
              position + 1,
              getString(R.string.first_title),
              getString(R.string.first_text),
              R.drawable.fork,
              R.drawable.knife);
        case 1:
          return SectionFragment.newInstance(
              position + 1,
              getString(R.string.second_title),
              getString(R.string.second_text),
              R.drawable.bars,
              R.drawable.graph);
        case 2:
          return SectionFragment.newInstance(
              position + 1,
              getString(R.string.third_title),
              getString(R.string.third_text),
              R.drawable.pound,
              R.drawable.five);
        default:
          return null;
      }
    }

    @Override
    public int getCount() {
      // Has to stay in step with the cases in getItem and with the three-entry pageColors array,
      // which onPageScrolled indexes by position.
      return 3;
    }
  }

  /**
   * Single onboarding page showing a title, a message and two images.
   */
  public static class SectionFragment extends Fragment {

    /**
     * The values go into the argument Bundle rather than fields, because the framework keeps
     * arguments when it rebuilds a fragment through its no-argument constructor.
     */
    public static SectionFragment newInstance(
        int sectionNumber, String sectionTitle, String sectionMessage,
        int sectionImageLeft, int sectionImageRight) {

      SectionFragment fragment = new SectionFragment();
      Bundle args = new Bundle();
      args.putInt("section_number", sectionNumber);
      args.putString("section_title", sectionTitle);
      args.putString("section_message", sectionMessage);
      args.putInt("section_image_left", sectionImageLeft);
      args.putInt("section_image_right", sectionImageRight);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
      View rootView =
          inflater.inflate(R.layout.fragment_onboard, container, false);
      TextView titleView = rootView.findViewById(R.id.section_label);
      TextView bodyView =
          rootView.findViewById(R.id.section_message);
      ImageView imageViewLeft =
          rootView.findViewById(R.id.sectionImageLeft);
      ImageView imageViewRight =
          rootView.findViewById(R.id.sectionImageRight);

      // These keys have to match the ones written in newInstance, or the views get null text and a
      // zero resource id.
      String title = getArguments().getString("section_title");
      String body = getArguments().getString("section_message");
      int backgroundLeft = getArguments().getInt("section_image_left");
      int backgroundRight = getArguments().getInt("section_image_right");

      titleView.setText(title);
      bodyView.setText(body);
      imageViewLeft.setImageResource(backgroundLeft);
      imageViewRight.setImageResource(backgroundRight);

      return rootView;
    }
  }

  /**
   * On the last page the index goes past the end, and ViewPager clamps it to the last page.
   */
  public void next(View v) {
    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
  }

  /**
   * Starts MacrosActivity without finishing this one, so it stays on the back stack.
   */
  public void done(View v) {
    startActivity(new Intent(this, MacrosActivity.class));
  }

  /**
   * Steps back one page. On the first page it opens SplashActivity instead of calling super, so
   * back never simply closes this screen.
   */
  @Override
  public void onBackPressed() {
    if (viewPager.getCurrentItem() > 0) {
      viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    } else {
      startActivity(new Intent(this, SplashActivity.class));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_onboard);

    // Runs on every creation of this activity, including recreation after a configuration change.
    notificationScheduler = new ReminderSettings();
    notificationScheduler.initReminders(this);

    colorEvaluator = new ArgbEvaluator();

    pagerAdapter = new SectionsPagerAdapter(getFragmentManager());
    viewPager = findViewById(R.id.container);
    viewPager.setAdapter(pagerAdapter);

    final Button skipButton = findViewById(R.id.skipButton);

    final ImageView indicatorLeft = findViewById(R.id.indicatorLeft);
    final ImageView indicatorCenter = findViewById(R.id.indicatorCenter);
    final ImageView indicatorRight = findViewById(R.id.indicatorRight);

    // Set by hand because ViewPager does not call onPageSelected for the first page when the
    // adapter is attached.
    indicatorLeft.setImageResource(R.drawable.indicator_selected);
    indicatorCenter.setImageResource(R.drawable.indicator_unselected);
    indicatorRight.setImageResource(R.drawable.indicator_unselected);

    ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
      // Colours are resolved once, when the listener is built.
      private int startColor =
          ContextCompat.getColor(getApplicationContext(), R.color.onboardingBG1);
      private int middleColor =
          ContextCompat.getColor(getApplicationContext(), R.color.onboardingBG2);
      private int endColor =
          ContextCompat.getColor(getApplicationContext(), R.color.onboardingBG3);
      // The index is the page position, so index 1 holds the second page's colour.
      private int[] pageColors = {startColor, middleColor, endColor};

      @Override
      public void onPageScrolled(
          int position,
          float positionOffset,
          int positionOffsetPixels) {
        // position is the page on the left, and positionOffset runs from 0 to 1 toward the next
        // page. At position 0 with offset 0.5, the background is halfway between the first and
        // second colours. On page 2 there is no next page, so both ends are the same colour.
        final int startColor = pageColors[position];
        final int endColor = (position == 2) ? pageColors[position] : pageColors[position + 1];

        // ArgbEvaluator interpolates each colour channel separately and returns a boxed Integer,
        // hence the cast.
        final int blendedColor = (int) colorEvaluator.evaluate(positionOffset, startColor, endColor);

        viewPager.setBackgroundColor(blendedColor);
      }

      // Snaps to the exact page colour after any partial blend and moves the selected dot. Only
      // the last page gets the blue skip button.
      @Override
      public void onPageSelected(int position) {
        switch (position) {
          case 0:
            viewPager.setBackgroundColor(startColor);
            indicatorLeft.setImageResource(R.drawable.indicator_selected);
            indicatorCenter.setImageResource(R.drawable.indicator_unselected);
            indicatorRight.setImageResource(R.drawable.indicator_unselected);
            skipButton.setBackground(
                ContextCompat.getDrawable(
                    getApplicationContext(), R.drawable.big_button_dark_sq));
            break;
          case 1:
            viewPager.setBackgroundColor(middleColor);
            indicatorLeft.setImageResource(R.drawable.indicator_unselected);
            indicatorCenter.setImageResource(R.drawable.indicator_selected);
            indicatorRight.setImageResource(R.drawable.indicator_unselected);
            skipButton.setBackground(
                ContextCompat.getDrawable(
                    getApplicationContext(), R.drawable.big_button_dark_sq));
            break;
          case 2:
            viewPager.setBackgroundColor(endColor);
            indicatorLeft.setImageResource(R.drawable.indicator_unselected);
            indicatorCenter.setImageResource(R.drawable.indicator_unselected);
            indicatorRight.setImageResource(R.drawable.indicator_selected);
            skipButton.setBackground(
                ContextCompat.getDrawable(
                    getApplicationContext(), R.drawable.big_button_blue_square));
            break;
          default:
            break;
        }
      }
    };

    // Added after setAdapter. The first page's state comes from the manual setup above, not from
    // this listener.
    viewPager.addOnPageChangeListener(pageListener);
  }
}
