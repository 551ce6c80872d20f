/*
 * Holds plain state values and has no logic of its own. Items, count and name can only be read,
 * while size, extras, label, enabled and level can only be written, so no field is both set and
 * read here.
 */
package app.state;

import java.util.List;

public class StateHolder {
   private int level;
   private String name;
   private List<Object> items;
   private int size;
   private List<Object> extras;
   private String label;
   private boolean enabled;
   private int count;

   /**
    * Returns the stored list reference itself, so callers share it with this holder.
    */
   public List<Object> getItems() {
      return this.items;
   }

   public int getCount() {
      return this.count;
   }

   public String getName() {
      return this.name;
   }

   public void setSize(int size) {
      this.size = size;
   }

   public void setExtras(List<Object> extras) {
      this.extras = extras;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setLevel(int level) {
      this.level = level;
   }
}
