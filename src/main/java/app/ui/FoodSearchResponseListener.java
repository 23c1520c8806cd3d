package app.ui;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

/**
 * Lists the product of a Nutritionix barcode (UPC) answer. Branded items are identified by their
 * nix_item_id, as in SearchActivity.searchBrandedFoods.
 */
public class FoodSearchResponseListener extends FoodResponseListener {

    public FoodSearchResponseListener(SearchActivity activity) {
        super(activity, "nix_item_id", R.string.brandSearchStatus);
    }
}
