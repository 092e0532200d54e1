/*
 * Declares no fields, so neither constructor keeps any state.
 */
package Raldeno;

final class EmptyHolder {
   public EmptyHolder(String first, String second) {
   }

   public EmptyHolder() {
      new String("");
      new String("");
   }
}
