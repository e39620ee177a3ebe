/*
 * Inflates kg_download_item with Robolectric and checks that the R.id constants for the title and
 * the progress bar find a TextView and a ProgressBar in it.
 */
package com.example.kgdownload;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void pinnedNumbersOfTheGivenRClassFindTheViews() {
        // A null parent leaves the root unattached, and findViewById still searches the root's own
        // subtree.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.kg_download_item, null);
        assertTrue(root.findViewById(R.id.item_title) instanceof TextView);
        assertTrue(root.findViewById(R.id.download_progress_bar) instanceof ProgressBar);
    }
}
