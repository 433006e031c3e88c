/*
 * A star-rating widget: five star images, a tips line and a title, inflated from one of three
 * layouts chosen by an orientation attribute. A star tap goes through onClick to setRatingIndex,
 * which notifies the registered listener, stores the level, redraws all five stars and rewrites
 * the tip. The tip phrase depends on ratingType, so setRatingType has to be called before a level
 * is applied for its phrases to show. The title and tip setters and disableStars all use views
 * that only the one- and two-argument constructors look up.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnerio.student.R;

/**
 * Star rating with five tappable stars, a tips line and a title. The one- and two-argument
 * constructors inflate the layout and look up the child views; the three-argument one does not.
 */
public class KplRatingBarView extends RelativeLayout implements View.OnClickListener {

    private TextView tipsText;
    private TextView titleText;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Last level from 1 to 5 applied by setRatingIndex; it stays 0 until one is applied, and
     * values outside that range never reach it.
     */
    private int ratingIndex = 0; // 评分星级等级
    /**
     * Picks between the two sets of tip phrases: 1 selects the first set, any other value the
     * second. It is read only when a level is applied, so changing it leaves the tip already shown
     * unchanged.
     */
    private int ratingType = 1; // 评分类型

    /**
     * Kept so setRatingTitle(int) can resolve a string resource.
     */
    private Context context;

    public KplRatingBarView(Context context) {
        this(context, null);
    }

    public KplRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KplRatingBarView);
        String orientation = typedArray.getString(0);
        // Attribute index 0 is read as a string. "vertical" and "center" select their own layouts,
        // and any other value, including an absent attribute (null), falls back to the horizontal
        // layout.
        if (orientation != null && orientation.equals("vertical")) {
            LayoutInflater.from(context).inflate(R.layout.kpl_rating_bar_ver, this);
        } else if (orientation != null && orientation.equals("center")) {
            LayoutInflater.from(context).inflate(R.layout.kpl_rating_bar_center, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.kpl_rating_bar_hor, this);
        }
        // These lookups must come after inflation, since the ids live in the inflated layout. Each
        // star gets this view as its click listener so that taps arrive in onClick.
        tipsText = findViewById(R.id.tips_text);
        titleText = findViewById(R.id.title_text);
        star1 = findViewById(R.id.iv_1);
        star1.setOnClickListener(this);
        star2 = findViewById(R.id.iv_2);
        star2.setOnClickListener(this);
        star3 = findViewById(R.id.iv_3);
        star3.setOnClickListener(this);
        star4 = findViewById(R.id.iv_4);
        star4.setOnClickListener(this);
        star5 = findViewById(R.id.iv_5);
        star5.setOnClickListener(this);
        typedArray.recycle();
    }

    public KplRatingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Maps each star id to its 1-based level; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_1:
                setRatingIndex(1);
                break;
            case R.id.iv_2:
                setRatingIndex(2);
                break;
            case R.id.iv_3:
                setRatingIndex(3);
                break;
            case R.id.iv_4:
                setRatingIndex(4);
                break;
            case R.id.iv_5:
                setRatingIndex(5);
                break;
            default:
                break;
        }
    }

    /**
     * The listener hears of the value before it is checked. So 0 or 6 still reaches
     * onRatingChanged, while the stars, the tip and ratingIndex stay as they were.
     */
    public void setRatingIndex(int index) {
        if ( this.ratingListener != null ) {
            this.ratingListener.onRatingChanged(index);
        }

        // For level n, stars 1 to n get that level's own drawable and the rest get
        // kpl_rating_star_0. For example, 3 paints stars 1 to 3 with kpl_rating_star_3 and blanks
        // stars 4 and 5. Every valid level rewrites all five images and the tip.
        switch (index) {
            case 1:
                ratingIndex = 1;
                star1.setImageResource(R.drawable.kpl_rating_star_1);
                star2.setImageResource(R.drawable.kpl_rating_star_0);
                star3.setImageResource(R.drawable.kpl_rating_star_0);
                star4.setImageResource(R.drawable.kpl_rating_star_0);
                star5.setImageResource(R.drawable.kpl_rating_star_0);
                if (ratingType == 1) {
                    tipsText.setText("需要努力");
                } else {
                    tipsText.setText("差评");
                }
                break;
            case 2:
                ratingIndex = 2;
                star1.setImageResource(R.drawable.kpl_rating_star_2);
                star2.setImageResource(R.drawable.kpl_rating_star_2);
                star3.setImageResource(R.drawable.kpl_rating_star_0);
                star4.setImageResource(R.drawable.kpl_rating_star_0);
                star5.setImageResource(R.drawable.kpl_rating_star_0);
                if (ratingType == 1) {
                    tipsText.setText("继续加油");
                } else {
                    tipsText.setText("一般");
                }
                break;
            case 3:
                ratingIndex = 3;
                star1.setImageResource(R.drawable.kpl_rating_star_3);
                star2.setImageResource(R.drawable.kpl_rating_star_3);
                star3.setImageResource(R.drawable.kpl_rating_star_3);
                star4.setImageResource(R.drawable.kpl_rating_star_0);
                star5.setImageResource(R.drawable.kpl_rating_star_0);
                if (ratingType == 1) {
                    tipsText.setText("不错哦");
                } else {
                    tipsText.setText("还不错");
                }
                break;
            case 4:
                ratingIndex = 4;
                star1.setImageResource(R.drawable.kpl_rating_star_4);
                star2.setImageResource(R.drawable.kpl_rating_star_4);
                star3.setImageResource(R.drawable.kpl_rating_star_4);
                star4.setImageResource(R.drawable.kpl_rating_star_4);
                star5.setImageResource(R.drawable.kpl_rating_star_0);
                if (ratingType == 1) {
                    tipsText.setText("很棒");
                } else {
                    tipsText.setText("满意");
                }
                break;
            case 5:
                ratingIndex = 5;
                star1.setImageResource(R.drawable.kpl_rating_star_5);
                star2.setImageResource(R.drawable.kpl_rating_star_5);
                star3.setImageResource(R.drawable.kpl_rating_star_5);
                star4.setImageResource(R.drawable.kpl_rating_star_5);
                star5.setImageResource(R.drawable.kpl_rating_star_5);
                if (ratingType == 1) {
                    tipsText.setText("非常棒");
                } else {
                    tipsText.setText("非常好");
                }
                break;
            default:
                break;
        }

    }

    // 设置评分类别，默认为1
    public void setRatingType(int type) {
        this.ratingType = type;
    }

    // 设置评分区域标题
    public void setRatingTitle(String title) {
        titleText.setText(title);
    }

    // 设置评分区域标题
    public void setRatingTitle(int title) {
        titleText.setText(context.getResources().getString(title));
    }

    // 设置提示语并显示
    public void setRatingTips(String tips) {
        // Setting the text alone would not show a tip hidden by setRatingTipsVisable(false).
        tipsText.setVisibility(VISIBLE);
        tipsText.setText(tips);
    }

    public void setRatingTipsVisable(boolean able) {
        if (able) {
            tipsText.setVisibility(VISIBLE);
        } else {
            tipsText.setVisibility(GONE);
        }
    }

    // 获取当前评分
    public String getRatingIndex() {
        // Returned as text, so it is "0" before any level has been applied.
        return String.valueOf(ratingIndex);
    }

    // 禁用星星
    public void disableStars() {
        // Only taps are turned off; setRatingIndex called from code still changes the stars and
        // notifies the listener.
        star1.setClickable(false);
        star2.setClickable(false);
        star3.setClickable(false);
        star4.setClickable(false);
        star5.setClickable(false);
    }

    /**
     * Receives every value passed to setRatingIndex, whether it comes from a tap or from code.
     */
    public interface RatingSelectedListener {
        public void onRatingChanged(int rating);
    }

    private  RatingSelectedListener ratingListener;

    /**
     * One listener is held; a later call replaces it, and null stops the notifications.
     */
    public void setRatingSelectedListener(RatingSelectedListener listener) {
        this.ratingListener = listener;
    }
}
