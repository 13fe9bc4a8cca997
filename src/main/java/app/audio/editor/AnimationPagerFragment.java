/*
 * Fragment showing one page of animations in a five-column grid. The page index given at
 * construction picks which thumbnail list and which JSON list an AnimationAdapter displays.
 * onCreateView inflates the layout, and onActivityCreated then finds the RecyclerView in it and
 * builds the adapter, so rootView must already be set at that step. Taps in the grid go to the
 * adapter's selectListener, which is an AdapterCallbackWrapper around this fragment. onDestroy
 * recycles the adapter's bitmaps and empties its list.
 */
package app.audio.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.editor.adapter.AnimationAdapter;

public class AnimationPagerFragment extends Fragment {
    public AnimationPagerFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public AnimationPagerFragment(int initialPosition)
    {
        // initialPosition indexes both adapter.inOutLists and adapter.transLists in initAdapter,
        // so it must be in range for both; the no-argument constructor leaves it at 0, the first
        // page.
        this.initialPosition = initialPosition;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.rv_animation);
        // Five columns per row.
        layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so layout parameters on the layout's root are not resolved
        // against container.
        rootView = inflater.inflate(R.layout.animate_pager_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adapter != null) {
            // release the adapter's bitmaps
            for (int i = 0; i < adapter.bitmaps.size(); i++) {
                // Slots that are already null are skipped, and recycled slots are set to null
                // before the whole list is cleared.
                if (adapter.bitmaps.get(i) != null) {
                    adapter.bitmaps.get(i).recycle();
                    adapter.bitmaps.set(i, null);
                }
            }
            adapter.bitmaps.clear();
        }
    }

    private void initAdapter()
    {
        Log.d("123", "AnimationPagerFragment initAdapter: ");
        adapter = new AnimationAdapter(context);
        // Both lists are picked with the same page index, so thumbnails and JSON paths come from
        // the same page.
        adapter.thumbPaths = adapter.inOutLists.get(initialPosition);
        adapter.jsonPaths = adapter.transLists.get(initialPosition);
        adapter.notifyDataSetChanged();
        // The wrapper keeps a reference to this fragment so that taps in the adapter can reach it.
        adapter.selectListener = new AdapterCallbackWrapper(this);
        recyclerView.setAdapter(adapter);
    }

    public int initialPosition = 0;
    public AnimationPagerAdapterListener listener;

    public void setListener(AnimationPagerAdapterListener listener)
    {
        this.listener = listener;
    }
    public RecyclerView recyclerView;
    public View rootView;
    public GridLayoutManager layoutManager;
    public AnimationAdapter adapter;
    public Context context;

    /** Told of the animation tapped: its Lottie JSON (an asset path, or a file) and its thumbnail. */
    public interface AnimationPagerAdapterListener
    {
        void onAddAnimation(String animationPath, boolean isFromFile, Bitmap mBitmap);
    }

}
