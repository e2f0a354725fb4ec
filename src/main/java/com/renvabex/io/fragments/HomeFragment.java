/*
 * Builds the home screen from two independent requests started in onCreateView. Banners go into
 * the ViewPager2 slider through SliderAdapter, and upcoming matches go into the list through
 * MatchesAdapter. Each reply is applied only while the fragment is still added, because it can
 * arrive after the user has switched tabs. A failed or non-success reply leaves that part empty
 * and shows a toast. onDestroyView detaches the match adapter when the view is torn down.
 */
package com.renvabex.io.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renvabex.io.R;
import com.renvabex.io.adapter.MatchesAdapter;
import com.renvabex.io.adapter.SliderAdapter;
import com.renvabex.io.api.ApiClient;
import com.renvabex.io.api.ApiService;
import com.renvabex.io.api.BannerResponse;
import com.renvabex.io.api.MatchResponse;
import com.renvabex.io.model.Banner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    private ViewPager2 viewPagerSlider;
    private RecyclerView matchesRecyclerView;
    private ApiService apiService;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        viewPagerSlider = view.findViewById(R.id.viewPagerSlider);
        matchesRecyclerView = view.findViewById(R.id.matchesRecyclerView);
        matchesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // ApiClient hands back one shared instance built on first use; keeping it in a field lets
        // both loaders below use it.
        apiService = ApiClient.getApiService();

        // The two calls run in parallel and can finish in either order; each callback touches only
        // its own view.
        loadBanners();
        loadMatches();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the match rows, which stops their countdowns
        matchesRecyclerView.setAdapter(null);
    }

    private void loadBanners() {
        apiService.getBanners().enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                // MainActivity replaces fragments on every tab tap, so a reply can arrive after
                // this one is detached, when getContext() for the toast could be null.
                if (!isAdded()) return;
                // A reply counts only with status "success" and a non-null list; an empty list
                // still passes and gives an empty slider.
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().status)
                        && response.body().data != null) {
                    // SliderAdapter takes an array, so the list is copied; passing a zero-length
                    // array lets toArray allocate one of the right size.
                    viewPagerSlider.setAdapter(new SliderAdapter(response.body().data.toArray(new Banner[0])));
                } else {
                    Log.e(TAG, "Failed to load banners: HTTP Code=" + response.code());
                    Toast.makeText(getContext(), "Failed to load banners", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                if (!isAdded()) return;
                Log.e(TAG, "getBanners failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMatches() {
        apiService.getUpcomingMatches().enqueue(new Callback<MatchResponse>() {
            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                if (!isAdded()) return;
                // Same rule as the banners: a "success" status and a non-null list, otherwise the
                // list stays empty.
                if (response.isSuccessful() && response.body() != null && "success".equals(response.body().getStatus())
                        && response.body().getData() != null) {
                    matchesRecyclerView.setAdapter(new MatchesAdapter(response.body().getData()));
                } else {
                    Log.e(TAG, "Failed to load matches: HTTP Code=" + response.code());
                    Toast.makeText(getContext(), "Failed to load matches", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MatchResponse> call, Throwable t) {
                // Same guard as above; onFailure also receives a body that Gson could not parse.
                if (!isAdded()) return;
                Log.e(TAG, "getUpcomingMatches failed: " + t.getMessage());
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
