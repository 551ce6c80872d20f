/*
 * An open-addressing hash set that uses linear probing over a power-of-two array. add and remove
 * both start at hash(key.hashCode()) & mask and step one slot at a time, wrapping around, until
 * they find the key or an empty slot. When an add brings size up to threshold, resize doubles the
 * array and reinserts every element. remove uses backward-shift deletion, so no tombstones exist
 * and a null slot always ends a probe. table, mask and threshold are kept in step with each other
 * by the constructor and by resize.
 */
package app.collect;

public final class ObjectSet<T> {
   /**
    * The length is a power of two and mask is the length minus one, so hash & mask picks a slot. A
    * null entry marks an empty slot and ends every probe.
    */
   T[] table;
   int size;
   final float loadFactor;
   /**
    * This is the size at which add doubles the table. With the defaults, 16 * 0.75 = 12, so the
    * 12th add grows the table to 32 with a new threshold of 24.
    */
   int threshold;
   int mask;

   public ObjectSet() {
      this(16, 0.75F);
   }

   public boolean add(T key) {
      T[] t = this.table;
      int mask = this.mask;
      // A null key throws NullPointerException here. The probe loop below wraps around through
      // mask until it meets an equal key (returns false) or an empty slot.
      int index = hash(key.hashCode()) & mask;
      T other = t[index];
      if (other != null) {
         if (other.equals(key)) {
            return false;
         }

         while(true) {
            index = index + 1 & mask;
            other = t[index];
            if (other == null) {
               break;
            }

            if (other.equals(key)) {
               return false;
            }
         }
      }

      t[index] = key;
      if (++this.size >= this.threshold) {
         this.resize();
      }

      return true;
   }

   void resize() {
      //old
      T[] oldNodes = this.table;
      int cacheCapacity = oldNodes.length;
      int newCapacity = cacheCapacity << 1;

      //new
      int newMask = newCapacity - 1;
      T[] newNodes = (T[]) new Object[newCapacity];
      // This loop runs size times. It scans the old array downward and skips empty slots. No
      // equals check is needed because the stored keys are already distinct.
      for (int i = size, index; i-- != 0; ) {
         while (oldNodes[--cacheCapacity] == null) {
            // 跳过空的
         }
         index = hash(oldNodes[cacheCapacity].hashCode()) & newMask;
         if (newNodes[index] != null) {
            while (true) {
               ++index;
               index &= newMask;
               if (newNodes[index] == null) {
                  break;
               }
            }
         }
         newNodes[index] = oldNodes[cacheCapacity];
      }
      this.mask = newMask;
      this.threshold = (int) (newCapacity * this.loadFactor);
      this.table = newNodes;
   }

   public boolean remove(T key) {
      T[] t = this.table;
      int mask = this.mask;
      int index = hash(key.hashCode()) & mask;
      T other = t[index];
      if (other == null) {
         return false;
      }

      if (other.equals(key)) {
         return this.shiftDelete(index, t, mask);
      } else {
         do {
            ++index;
            index &= mask;
            other = t[index];
            if (other == null) {
               return false;
            }
         } while (!other.equals(key));

         return this.shiftDelete(index, t, mask);
      }
   }

   /**
    * Here key is the table and insertCoord is the mask. Later entries in the same run are pulled
    * back into the hole, so lookups that stop at the first null still find them.
    */
   boolean shiftDelete(int index, T[] key, int insertCoord) {
      --this.size;

      while(true) {
         int next = index + 1;

         while(true) {
            next &= insertCoord;
            T item = key[next];
            if (item == null) {
               key[index] = null;
               return true;
            }

            int slot = hash(item.hashCode()) & insertCoord;
            // 该元素可以移到空出的位置
            if (index <= next ? index >= slot || slot > next : index >= slot && slot > next) {
               key[index] = item;
               index = next;
               break;
            }
            ++next;
         }
      }
   }

   public ObjectSet(int initialCapacity, float loadFactor) {
      this.loadFactor = loadFactor;
      int tableSize = PowerOfTwo.nextPowerOfTwo(initialCapacity);
      this.mask = tableSize - 1;
      this.threshold = (int)((float)tableSize * loadFactor);
      this.table = (T[]) new Object[tableSize];
   }

   static int hash(int h) {
      // The hash multiplies by a fixed odd constant, then xors the high half into the low half.
      // This way the low bits kept by the mask depend on all the input bits.
      h *= -1640531527;
      return h ^ h >>> 16;
   }

   public Object[] getTable() {
      // This returns the live backing array, including its null slots, not a copy.
      return this.table;
   }
}
