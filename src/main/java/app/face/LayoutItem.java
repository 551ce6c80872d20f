/*
 * Parses a JSON message into three rectangles, each possibly tagged with a room id. parseLayouts
 * needs both the "layout" and "players" arrays to have exactly three entries. It first collects
 * the room ids of players other than selfRoomId, then gives the first of them to the second layout
 * entry and the next to the third, leaving the first entry without a room id. The getters and
 * setters only expose the four edges and the room id.
 */
package app.face;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutItem {
   private float bottom;
   private float left;
   private float top;
   private String roomId;
   private float right;

   public static ArrayList<LayoutItem> parseLayouts(JSONObject json, String selfRoomId) {
      ArrayList<LayoutItem> result = new ArrayList<>();
      JSONArray layouts = json.optJSONArray("layout");
      JSONArray players = json.optJSONArray("players");
      // Room ids of the other players, the smaller one first
      List<String> otherRoomIds = new ArrayList<>();
      String value;
      // Example: players r9, self, r2 add r9 first, then r2 goes in front because
      // "r9".compareTo("r2") > 0, giving [r2, r9]. If selfRoomId matches none of the three, all
      // three ids are kept and each later one is compared only with the current first entry.
      if(players != null && players.length() == 3) {
         for(int i = 0; i < players.length(); ++i) {
            value = players.optJSONObject(i).optString("roomId");
            if(value.equals(selfRoomId)) {
               continue;
            }

            if(otherRoomIds.size() <= 0) {
               otherRoomIds.add(value);
            } else if(otherRoomIds.get(0).compareTo(value) > 0) {
               otherRoomIds.add(0, value);
            } else {
               otherRoomIds.add(value);
            }
         }
      }

      if(layouts != null && layouts.length() == 3) {
         for(int index = 0; index < layouts.length(); ++index) {
            JSONArray pair = layouts.optJSONArray(index);
            // Each entry must itself be an array of two strings; anything else is skipped and the
            // result just has fewer items.
            if(pair != null && pair.length() == 2) {
               LayoutItem item = new LayoutItem();
               if(index == 1 && otherRoomIds.size() > 1) {
                  item.setRoomId(otherRoomIds.get(0));
               } else if(index == 2 && otherRoomIds.size() > 1) {
                  item.setRoomId(otherRoomIds.get(1));
               }

               value = pair.optString(0);
               String[] first = value.split(",");
               value = pair.optString(1);
               String[] second = value.split(",");
               // Each string must hold exactly one comma. The first gives left and right, the
               // second top and bottom, so ["0.1,0.5","0.2,0.8"] yields left 0.1, right 0.5, top
               // 0.2, bottom 0.8. A missing string reads as empty and splits to one part, so that
               // entry is skipped, while a non-numeric part makes Float.parseFloat throw out of
               // this method.
               if(first != null && first.length == 2 && second != null && second.length == 2) {
                  item.left = Float.parseFloat(first[0]);
                  item.right = Float.parseFloat(first[1]);
                  item.top = Float.parseFloat(second[0]);
                  item.bottom = Float.parseFloat(second[1]);
                  result.add(item);
               }
            }
         }
      }

      return result;
   }

   public String getRoomId() {
      return this.roomId;
   }

   public float getBottom() {
      return this.bottom;
   }

   public float getRight() {
      return this.right;
   }

   public void setRight(float value) {
      this.right = value;
   }

   public void setRoomId(String value) {
      this.roomId = value;
   }

   public void setBottom(float value) {
      this.bottom = value;
   }

   public void setTop(float value) {
      this.top = value;
   }

   public float getTop() {
      return this.top;
   }

   public float getLeft() {
      return this.left;
   }

   public void setLeft(float value) {
      this.left = value;
   }
}
