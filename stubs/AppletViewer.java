// Stands in for the browser's applet host: runs Tutorial in a plain window, as a host would.
import javax.swing.JFrame;

public class AppletViewer
{ public static void main(String[] args)
  { JFrame frame=new JFrame("Tutorial");
    Tutorial applet=new Tutorial();
    frame.add(applet);
    applet.init();
    applet.start();
    frame.setSize(800,600);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
  }
}
