/*
 * Counts mouse wheel movement on an AWT component. Events add to a running total, and
 * consumeWheelRotation returns it and resets it to zero. Both are synchronized, so rotation from
 * the event thread between a read and the reset is not lost.
 */
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MouseWheelHandler extends ComponentInput implements MouseWheelListener {
   int wheelRotation = 0;

   public void attach(Component component) {
      component.addMouseWheelListener(this);
   }

   @Override
   public void addListener(Component component, int marker) {
      component.addMouseWheelListener(this);
   }

   @Override
   public void removeListener(Component component, int marker) {
      component.removeMouseWheelListener(this);
   }

   public void detach(Component component) {
      component.removeMouseWheelListener(this);
   }

   @Override
   public synchronized int consumeWheelRotation(int marker) {
      // Reads and clears in one locked step, so each notch is reported to exactly one caller.
      int rotation = -247673435 * this.wheelRotation;
      this.wheelRotation = 0;
      return rotation;
   }

   @Override
   public synchronized void mouseWheelMoved(MouseWheelEvent event) {
      // Adds notches as the event reports them; the sign follows getWheelRotation's direction.
      this.wheelRotation += -1948429779 * event.getWheelRotation();
   }

   public void unhook(Component component) {
      component.removeMouseWheelListener(this);
   }

   public void register(Component component) {
      component.addMouseWheelListener(this);
   }

   public void hookComponent(Component component) {
      component.addMouseWheelListener(this);
   }
}
