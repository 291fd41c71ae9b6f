package basics.step7;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/** A window that shows the current circle and the progress of the rounds. */
public class GUI {

	final static int SIZE = 500;

	JFrame frame;
	JLabel label;
	BufferedImage image;

	int nRounds;
	int nSmooths;
	int nRound;
	int nSmooth;
	Circle circle;

	GUI(int nRounds, int nSmooths) {
		this.nRounds = nRounds;
		this.nSmooths = nSmooths;
		image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		label = new JLabel(new ImageIcon(image));
		frame = new JFrame("Circle smoother");
		frame.add(label);
		frame.pack();
		frame.setVisible(true);
	}

	/** Draws the current circle into the image, then repaints the window. */
	void repaint() {
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, SIZE, SIZE);
		g.setColor(Color.BLACK);
		g.drawString("round " + (nRound+1) + " of " + nRounds
				+ ", smooth " + (nSmooth+1) + " of " + nSmooths, 10, 20);
		if (circle != null) {
			g.translate(SIZE/2, SIZE/2);
			circle.draw(g);
		}
		g.dispose();
		label.repaint();
	}
}
