/*
 * Shows one sticker group as a five-column grid. onAttach keeps the context, onCreateView inflates
 * a fresh root, and onActivityCreated builds the StickerAdapter. It points the adapter's
 * currentSet at the group chosen by groupIndex and attaches a StickerGroupForwarder as its
 * listener. groupIndex is written to the saved state and read back in onCreate, so a page
 * recreated by the system shows the same group. onDestroy recycles the adapter's loaded bitmaps.
 */
package app.audio.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.StickerAdapter;
import app.helper.ViewStringHelper;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import androidx.fragment.app.Fragment;

public class StickerPagerFragment extends Fragment {
    /**
     * The system recreates fragments with the no-argument constructor, so an index passed here
     * survives recreation only through onSaveInstanceState.
     */
    @SuppressLint("ValidFragment")
    public StickerPagerFragment(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * The no-argument constructor leaves groupIndex at 0; a recreated page takes its group back
     * from its saved state in onCreate.
     */
    public StickerPagerFragment() {
    }

    public View rootView;
    public RecyclerView recyclerView;
    public StickerAdapter stickerAdapter;
    public GridLayoutManager layoutManager;
    public StickerCallback listener;
    public Context context;
    /**
     * Index into the adapter's allStickerSets; 0 selects the first group.
     */
    public int groupIndex = 0;

    public interface StickerPagerListener {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sticker);
        layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        stickerAdapter = new StickerAdapter(context);
        // Select the sticker group shown on this page and refresh the adapter
        ViewStringHelper.logDebugInt("setCurrentStickerGroupIndex: index = ", groupIndex, stickerAdapter.logTag);
        // currentSet is assigned before notifyDataSetChanged so the rebound grid shows this group.
        stickerAdapter.currentSet = stickerAdapter.allStickerSets.get(groupIndex);
        stickerAdapter.notifyDataSetChanged();
        StickerGroupForwarder group = new StickerGroupForwarder(this);
        stickerAdapter.listener = group;
        recyclerView.setAdapter(stickerAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the default, so a bundle without the key keeps it.
            groupIndex = savedInstanceState.getInt("groupIndex", groupIndex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("groupIndex", groupIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so no container supplies layout parameters for the root.
        rootView = inflater.inflate(R.layout.sticker_pager_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stickerAdapter != null) {
            // Each non-null bitmap is recycled and its slot set to null before the list is
            // cleared, so the adapter keeps no recycled bitmap.
            for (int i = 0; i < stickerAdapter.loadedBitmaps.size(); i++) {
                if (stickerAdapter.loadedBitmaps.get(i) != null) {
                    stickerAdapter.loadedBitmaps.get(i).recycle();
                    stickerAdapter.loadedBitmaps.set(i, null);
                }
            }
            stickerAdapter.loadedBitmaps.clear();
        }
    }

}
