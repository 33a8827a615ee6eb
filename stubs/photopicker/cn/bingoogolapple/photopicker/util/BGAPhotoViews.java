// Stand-in for BGAPhotoPicker 2.x: views shared by the picker screens and the photo grid, built in code.
package cn.bingoogolapple.photopicker.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

public class BGAPhotoViews {
    public static final int COLOR_ACCENT = 0xFF1AAD19;

    private BGAPhotoViews() {
    }

    /** The application context, for helpers that are given none. */
    public static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** Loads a local path or a URL into the view. */
    public static void display(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }

    /** An image view as high as it is wide. */
    public static class SquareImageView extends ImageView {
        public SquareImageView(Context context) {
            super(context);
            setScaleType(ScaleType.CENTER_CROP);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    /** Top bar of the picker screens: back on the left, a title, an action on the right. */
    public static class TitleBar {
        public final LinearLayout root;
        public final TextView back;
        public final TextView title;
        public final TextView action;

        public TitleBar(final Activity activity) {
            root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setBackgroundColor(0xFF333333);
            back = text(activity, "返回");
            title = text(activity, "");
            title.setGravity(Gravity.CENTER);
            action = text(activity, "");
            int height = dp(activity, 48);
            root.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            root.addView(title, new LinearLayout.LayoutParams(0, height, 1));
            root.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }

        private static TextView text(Context context, String text) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            int padding = dp(context, 16);
            textView.setPadding(padding, 0, padding, 0);
            return textView;
        }
    }

    /** A pager showing each photo whole on a black background, starting at position. */
    public static ViewPager newPhotoPager(Context context, final List<String> photos, int position) {
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                display(imageView, photos.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (position > 0 && position < photos.size()) {
            pager.setCurrentItem(position, false);
        }
        return pager;
    }
}
