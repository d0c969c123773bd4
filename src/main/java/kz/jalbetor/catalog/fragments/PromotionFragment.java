/*
 * Shows one promotion as a tappable image. The Promotion comes from the ARG_PROMO argument on
 * first creation and from the saved bundle after that. Picasso loads its image once the activity
 * exists, and a tap on the whole view opens the product screen or the promotion's link.
 */
package kz.jalbetor.catalog.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import kz.jalbetor.catalog.ProductActivity;
import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.models.Promotion;
import kz.jalbetor.catalog.utils.StringUtils;

/**
 * Promotion fragment which contains information of one promotion
 */
public class PromotionFragment extends Fragment implements View.OnClickListener {

    /**
     * The same key is used for the creation argument and for the saved state, so callers must put
     * the Promotion under it.
     */
    public static final String ARG_PROMO = "promotion";

    @InjectView(R.id.image)
    ImageView mPromotionImage;

    private Promotion promotion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            promotion = getArguments().getParcelable(ARG_PROMO);
        } else {
            promotion = savedInstanceState.getParcelable(ARG_PROMO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_PROMO, promotion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_image, container, false);
        ButterKnife.inject(this, view);
        // The click listener is set on the root view, so a tap anywhere in the layout counts, not
        // only a tap on the image.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When imageUrl is empty, no load starts and the ImageView keeps whatever the layout gives
        // it.
        if(StringUtils.isNotEmpty(promotion.imageUrl)) {
            Picasso.with(getActivity()).load(promotion.imageUrl).into(mPromotionImage);
        }
    }

    @Override
    public void onClick(View v) {
        // A positive productId takes priority over the link. For example, productId 5 opens
        // ProductActivity with "product_id" 5; productId 0 with a non-empty link opens the parsed
        // link through ACTION_VIEW; when neither is set, the tap does nothing.
        if(promotion.productId > 0) {
            Intent intent = new Intent(getActivity(), ProductActivity.class);
            intent.putExtra("product_id", promotion.productId);
            startActivity(intent);
        } else {
            if (StringUtils.isNotEmpty(promotion.link)) {
                Uri uri = Uri.parse(promotion.link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }
}
