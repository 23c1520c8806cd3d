/*
 * Opens a rename dialog for one food when clicked. The dialog is filled with the current name and
 * the keyboard is shown. A valid name is written to the food database, and the favorites list is
 * queried again and rebuilt with a new adapter. A cloud snapshot save runs when a Google account
 * is present and the games service is enabled, and a snackbar confirms the change. Every path
 * casts the owner's context to SearchActivity.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import ca.zalvorio.R;
import ca.zalvorio.SaveManager;
import ca.zalvorio.SearchActivity;

import com.google.android.material.snackbar.Snackbar;

import app.util.NutritionUtils;

public class EditNameClickListener implements View.OnClickListener {

    public final FoodSearchController owner;
    public final String foodName;
    public final long foodId;

    public EditNameClickListener(FoodSearchController owner, String foodName, long foodId) {
        this.owner = owner;
        this.foodName = foodName;
        this.foodId = foodId;
    }


    @Override
    public void onClick(View v) {
        // A null view does nothing.
        if (v != null) {

            LayoutInflater layoutInflater = LayoutInflater.from(owner.context);
            View promptView = layoutInflater.inflate(R.layout.dialog_editname, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(owner.context);
            alertDialogBuilder.setView(promptView);
            final AlertDialog dialog = alertDialogBuilder.show();

            ((SearchActivity) owner.context).hideSheet();

            final Button updateFoodNameButton = promptView.findViewById(R.id.updateFoodBtn);
            final Button cancelNewName = promptView.findViewById(R.id.cancelBtn);
            final Button clearFoodNameButton = promptView.findViewById(R.id.clearFoodNameBtn);
            final EditText enterName = promptView.findViewById(R.id.enterName);

            enterName.requestFocus();
            enterName.setText(foodName);
            // Puts the cursor at the end of the filled-in name so typing appends to it.
            enterName.setSelection(enterName.getText().length());

            // Show the soft keyboard.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            updateFoodNameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final String inputName = enterName.getText().toString();
                    // Names must be 1 to 200 characters. Otherwise the field shows an error and
                    // the dialog stays open for another try.
                    if (inputName.matches("") || inputName.length() > 200) {
                        NutritionUtils.setError(owner.context, R.string.error_invalid, enterName);
                    } else {
                        SearchActivity activity = (SearchActivity) owner.context;
                        // The database is opened before the update and left open for the cursor
                        // query that follows.
                        activity.foodDb.open();
                        activity.foodDb.updateFoodName(foodId, inputName);
                        // The old cursor is closed before it is replaced, so it does not stay open
                        // once the new adapter takes over.
                        if (activity.cursor != null) {
                            activity.cursor.close();
                        }
                        activity.cursor = activity.foodDb.favoriteFoodCursor();
                        // entries is cleared before the new adapter takes it, so old rows are
                        // not kept next to the requeried ones.
                        activity.entries.clear();
                        // A new adapter over the fresh cursor is stored as the activity's active
                        // adapter and attached to the list, which redraws the rows with the new
                        // name.
                        FoodSearchController adapter = new FoodSearchController(activity, activity.cursor, activity.entries);
                        activity.activeAdapter = adapter;
                        activity.recyclerView.setAdapter(adapter);
                        // The snapshot needs both a signed-in account and the games service
                        // setting. Its description is the same text the snackbar shows.
                        if (activity.googleAccount != null && activity.settingsStore.isGoogleGamesServiceEnabled(activity.getApplicationContext())) {
                            String message = inputName + activity.getApplicationContext().getResources().getString(R.string.snackbarUpdateFood);
                            SaveManager.saveSnapshot(activity.getApplicationContext(), null, activity.appName, "noAction", message);
                        }
                        Snackbar.make(activity.contentView,
                                inputName + activity.getApplicationContext().getResources().getString(R.string.snackbarUpdateFood),
                                Snackbar.LENGTH_SHORT).show();
                        // Brings back the sheet hidden when the dialog opened, then closes the
                        // dialog.
                        activity.showSheet();
                        dialog.dismiss();
                    }
                }
            });

            clearFoodNameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clear only empties the field; the dialog stays open.
                    enterName.setText("");
                }
            });
            // Cancel restores the sheet and leaves the name unchanged.
            cancelNewName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((SearchActivity) owner.context).showSheet();
                    dialog.cancel();
                }
            });
        }
    }
}
