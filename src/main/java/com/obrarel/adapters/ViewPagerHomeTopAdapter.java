/*
 * Feeds a ViewPager with one page per SlideMatch, showing series name and date, venue, both teams
 * with icons, scores and overs, a status label, the final status text and, when present, betting
 * odds. instantiateItem inflates the page, fills it, adds it to the container and returns it as
 * the key that isViewFromObject and destroyItem use. Tapping a page starts MatchDetailActivity
 * with the match id, both team names, status and type in a Bundle, casting the stored context to
 * Activity, so the adapter must be built with an Activity.
 */
package com.obrarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrarel.R;
import com.obrarel.activities.MatchDetailActivity;
import com.obrarel.pojo.SlideMatch;
import com.obrarel.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.StringTokenizer;

public class ViewPagerHomeTopAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<SlideMatch> slideMatches;

    public ViewPagerHomeTopAdapter(Context context, List<SlideMatch> slideMatches)
    {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.slideMatches = slideMatches;
    }

    @Override
    public int getCount() {
        return slideMatches.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The cast requires the root of view_pager_home_top to be a LinearLayout; the match is by
        // identity with the page returned from instantiateItem.
        return view == ((LinearLayout)o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.view_pager_home_top, container, false);
        TextView tvSeries = (TextView) itemView.findViewById(R.id.tv_series_name);
        TextView tvVenue = (TextView) itemView.findViewById(R.id.tv_venue);
        TextView tvTeamFirst = (TextView) itemView.findViewById(R.id.tv_team_first);
        CircleImageView ivTeamFirst = (CircleImageView) itemView.findViewById(R.id.iv_team_first);
        TextView tvTeamFirstScore = (TextView) itemView.findViewById(R.id.tv_team_first_score);
        TextView tvTeamFirstOvers = (TextView) itemView.findViewById(R.id.tv_team_first_overs);
        TextView tvTeamSecond = (TextView) itemView.findViewById(R.id.tv_team_second);
        CircleImageView ivTeamSecond = (CircleImageView) itemView.findViewById(R.id.iv_team_second);
        TextView tvTeamSecondScore = (TextView) itemView.findViewById(R.id.tv_team_second_score);
        TextView tvTeamSecondOvers = (TextView) itemView.findViewById(R.id.tv_team_second_overs);
        TextView tvStatus = (TextView) itemView.findViewById(R.id.tv_live);
        TextView tvRequirement = itemView.findViewById(R.id.tv_requirement);
        LinearLayout oddLay = itemView.findViewById(R.id.odd_lay);

        TextView teamName = itemView.findViewById(R.id.tv_team_name);
        TextView tvOddOne = itemView.findViewById(R.id.tv_odd_one);
        TextView tvOddTwo = itemView.findViewById(R.id.tv_odd_two);

        // Final so the click listener below can capture this match.
        final SlideMatch slideMatch = slideMatches.get(position);

        Glide.with(mContext)
                .load(slideMatch.getTeam1Icon())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into(ivTeamFirst);

        Glide.with(mContext)
                .load(slideMatch.getTeam2Icon())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into(ivTeamSecond);

        tvSeries.setText(slideMatch.getMatchName()+", "+slideMatch.getMatchDate());
        tvVenue.setText("Venue : "+slideMatch.getMatchVenue());

        // The score string must be non-null because equals is called on it; an empty string skips
        // the score and overs views, leaving whatever the layout shows.
        String team1Score = slideMatch.getTeam1Score();
        if(!team1Score.equals("")){
            // The string is split on spaces: the first token is the score and the second the
            // overs, e.g. "245/6 48.2" gives "245/6" and "48.2 Overs"; further tokens are ignored,
            // and a single token makes the second nextToken throw NoSuchElementException.
            StringTokenizer st = new StringTokenizer(team1Score, " ");

            String score = st.nextToken();
            String overs = st.nextToken();

            tvTeamFirstScore.setText(score);
            tvTeamFirstOvers.setText(overs+" Overs");
        }
        tvTeamFirst.setText(slideMatch.getTeam1());

        // Parsed the same way as the first team's score, with the same non-null and two-token
        // requirements.
        String team2Score = slideMatch.getTeam2Score();
        if(!team2Score.equals("")){
            StringTokenizer st2 = new StringTokenizer(team2Score, " ");

            String score = st2.nextToken();
            String overs = st2.nextToken();

            tvTeamSecondScore.setText(score);
            tvTeamSecondOvers.setText(overs+" Overs");
        }
        tvTeamSecond.setText(slideMatch.getTeam2());

        tvRequirement.setText(slideMatch.getFinalStatus());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Each key is the value of a string resource, so a reader of this Bundle looks
                // values up with the same resources.
                bundle.putString(mContext.getString(R.string.match_id),slideMatch.getId());
                bundle.putString(mContext.getString(R.string.team_1),slideMatch.getTeam1());
                bundle.putString(mContext.getString(R.string.team_2),slideMatch.getTeam2());
                bundle.putString(mContext.getString(R.string.match_status),slideMatch.getMatchStatus());
                bundle.putString(mContext.getString(R.string.match_type),slideMatch.getMatchType());

                Utils.startActivity((Activity) mContext, MatchDetailActivity.class,bundle);
            }
        });

        // Switching on a String needs a non-null status; "1", "2" and "3" map to Upcoming, Live
        // and Result, and any other value leaves the label as inflated.
        switch(slideMatch.getMatchStatus())
        {
            case "1":
                tvStatus.setText("Upcoming");
                break;
            case "2":
                tvStatus.setText("Live");
                break;
            case "3":
                tvStatus.setText("Result");
                break;
        }

        // Odds are shown only when the odds object exists and its team is non-null and non-empty;
        // each check guards the call that follows it.
        if(slideMatch.getOdds() != null && slideMatch.getOdds().getTeam() != null && !slideMatch.getOdds().getTeam().equals(""))
        {
            oddLay.setVisibility(View.VISIBLE);

            teamName.setText(slideMatch.getOdds().getTeam());
            tvOddOne.setText(slideMatch.getOdds().getOddsBack());
            tvOddTwo.setText(slideMatch.getOdds().getOddsLay());
        }
        else
        {
            // INVISIBLE hides the odds row while keeping its space, so the page layout does not
            // shift between matches with and without odds.
            oddLay.setVisibility(View.INVISIBLE);
        }

        // Added explicitly because inflate was called with attachToRoot false.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((LinearLayout) object);
    }

}
