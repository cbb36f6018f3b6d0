package hyz.app.gaodemaplibrary.map

import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.OnTrackListener
import com.amap.api.track.query.model.QueryTerminalResponse

/**
 * OnTrackListener with empty callbacks, so a query overrides only the answer it waits for.
 */
open class SimpleOnTrackListener : OnTrackListener {
    /**
     * Responses are nullable here, so an override must handle a null before reading one.
     */
    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
    }

    override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
    }

    override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
    }
}
