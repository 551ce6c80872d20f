package app.state;

import java.util.List;

/**
 * Plain holder whose fields are set and read independently; nothing here checks them, and the list
 * setters keep the caller's list rather than copying it.
 */
public class StateHolder {
   private int level;
   private String name;
   private List<Object> items;
   private int size;
   private List<Object> extras;
   private String label;
   private boolean enabled;
   private int count;

   public List<Object> getItems() {
      return this.items;
   }

   public int getCount() {
      return this.count;
   }

   public String getName() {
      return this.name;
   }

   public void setSize(int i) {
      this.size = i;
   }

   public void setExtras(List<Object> list) {
      this.extras = list;
   }

   public void setLabel(String s) {
      this.label = s;
   }

   public void setEnabled(boolean v) {
      this.enabled = v;
   }

   public void setLevel(int v) {
      this.level = v;
   }
}
