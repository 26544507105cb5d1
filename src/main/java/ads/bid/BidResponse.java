/*
 * Converts a bid response JSON object into a BidResponse holding its request id and one SeatBid
 * per seatbid entry. Each bid object inside an entry is handed to a static factory, and the result
 * is tagged with its seat name before being added. Missing arrays yield empty lists.
 */
package ads.bid;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.SeatBid;

public final class BidResponse {
  public String requestId;

  public ArrayList<SeatBid> seatBids = new ArrayList<>();

  /**
   * Throws IndexOutOfBoundsException when parse found no seatbid entries, since the list is then
   * empty.
   */
  public final SeatBid getFirstSeatBid() {
    return this.seatBids.get(0);
  }

  // Builds the response from its JSON form, one SeatBid per "seatbid" entry
  public static BidResponse parse(JSONObject json) {
    BidResponse bidResponse = new BidResponse();
    bidResponse.requestId = json.optString("requestid");
    json.optString("bidid");
    json.optJSONObject("ext");
    JSONArray seatbidArr = json.optJSONArray("seatbid");
    if (seatbidArr != null) {
      int seatBidCount = seatbidArr.length();
      if (seatBidCount > 0) {
        for(int i = 0; i < seatBidCount; ++i) {
          JSONObject seatBidObj = seatbidArr.optJSONObject(i);
          SeatBid seatBid = new SeatBid();
          seatBid.seat = seatBidObj.optString("seat");
          JSONArray bidArr = seatBidObj.optJSONArray("bid");
          if (bidArr != null) {
            int bidLen = bidArr.length();
            for(int j = 0; j < bidLen; j++) {
              JSONObject bidObj = bidArr.optJSONObject(j);
              com.nath.ads.d.b.a.a bid = com.nath.ads.d.b.a.a.a(bidObj);
              // Copies the seat name onto each bid so it stays known once bids leave their
              // SeatBid.
              bid.o = seatBid.seat;
              seatBid.bids.add(bid);
            }
          }
          bidResponse.seatBids.add(seatBid);
        }
      }
    }
    return bidResponse;
  }
}
