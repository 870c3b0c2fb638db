/*
 * Pages subscription plans in a ViewPager, building one card per Subscription with its price,
 * name, description and a nested list of benefits. instantiateItem builds the page, adds it to the
 * container and returns the view itself as the page key. isViewFromObject compares that key by
 * identity, and destroyItem removes it. The stored "subscription_id" preference decides each
 * card's button: the matching plan reads "Subscribed" with no handler, and the others read
 * "Subscribe Now" and call loginDialog on the hosting ChooseSubscriptionActivity.
 */
package com.obrarel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.activities.ChooseSubscriptionActivity;
import com.obrarel.pojo.Subscription;
import com.obrarel.utils.Preference;

import java.util.List;

public class PlansAdapter extends PagerAdapter {
    /**
     * Typed as the activity rather than a plain Context, so the button can call loginDialog
     * directly.
     */
    ChooseSubscriptionActivity mContext;
    LayoutInflater mLayoutInflater;
    List<Subscription> subscriptionList;

    public PlansAdapter(ChooseSubscriptionActivity context, List<Subscription> subscriptionList) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.subscriptionList = subscriptionList;
    }

    @Override
    public int getCount() {
        return subscriptionList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the inflated root as the key. The cast
        // requires that root to be a RelativeLayout.
        return view == (RelativeLayout) object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_subscription_plan, container, false);
         LinearLayout mainLay = itemView.findViewById(R.id.main_lay);
        TextView tvPrice = itemView.findViewById(R.id.tv_price);
        TextView tvPlan = itemView.findViewById(R.id.tv_plan);
        TextView tvDescription = itemView.findViewById(R.id.tv_description);
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        // The benefits list sits inside the page, so nested scrolling is turned off and the list
        // does not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        final Subscription subscription = subscriptionList.get(position);

        // The price gets a rupee sign and a space, so 499 shows as "₹ 499". The same string is
        // passed to loginDialog.
        tvPrice.setText("₹ " + subscription.getPrice());
        tvPlan.setText(subscription.getName());
        tvDescription.setText(subscription.getDesc());

        TextView tvSubscribeNow = itemView.findViewById(R.id.tv_subscribe_now);
        // Only the first page gets sub_bg_1 and the fav_team_color button text. Every later page
        // gets sub_bg_2 and orange.
        if (position == 0) {
            mainLay.setBackground(mContext.getResources().getDrawable(R.mipmap.sub_bg_1));
            tvSubscribeNow.setTextColor(mContext.getResources().getColor(R.color.fav_team_color));
        } else {
            mainLay.setBackground(mContext.getResources().getDrawable(R.mipmap.sub_bg_2));
            tvSubscribeNow.setTextColor(mContext.getResources().getColor(R.color.orange));
        }

        recyclerView.setAdapter(new SubscriptionBenefitsAdapter(mContext, subscription.getBenefits()));

        // Read each time a page is built, so a page built after the preference changes shows the
        // new value.
        String subscriptionId = Preference.getInstance(mContext).getString("subscription_id");

        // An empty stored id matches no plan, so every card offers subscribing. Otherwise the
        // stored id must parse as an integer: a stored "3" marks plan 3 "Subscribed" and leaves
        // plan 5 with "Subscribe Now".
        if (subscriptionId.equals("")) {
            tvSubscribeNow.setText("Subscribe Now");
            tvSubscribeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.loginDialog(v, subscription.getId(), "₹ " + subscription.getPrice(), subscription.getName());
                }
            });
        } else if (Integer.parseInt(subscriptionId) == subscription.getId()) {
            tvSubscribeNow.setText("Subscribed");
        } else {
            tvSubscribeNow.setText("Subscribe Now");
            tvSubscribeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.loginDialog(v, subscription.getId(), "₹ " + subscription.getPrice(), subscription.getName());
                }
            });
        }

        // The pager requires instantiateItem to add the page to the container itself.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem returned as the key, under the same
        // RelativeLayout cast requirement.
        container.removeView((RelativeLayout) object);
    }
}
