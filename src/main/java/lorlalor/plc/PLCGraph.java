/*
 * Renders per-packet VoIP test results as a GIF chart: a jitter or delay line over time, with
 * optional stacked packet-loss and packet-echo bars on a percentage axis. The three fields are set
 * once by the constructor and only read afterwards. drawVoIPGraph makes the image and hands its
 * Graphics to drawGraph, which paints in a fixed order: background, frame, axes and colour strips,
 * loss bars, then the line, so later layers cover earlier ones. toY turns data values into pixel
 * rows, linearly or on a log scale about a base value. drawColourBar and midColour paint the
 * red/orange/green gradient strips in the margins.
 */
package lorlalor.plc;

import com.visualware.awt.GIF;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import myspeedserver.server.Util;

public class PLCGraph {

    /**
     * One value per packet, in milliseconds; its length sets how many samples are drawn.
     */
    private float m_voipJitter[];
    /**
     * Per-packet flags read by index alongside m_voipJitter: "y" counts as lost, "e" as echoed,
     * anything else as received.
     */
    private String m_voipLoss[];
    /**
     * Offset added to every plotted value in "delay" mode; it is also where the extra horizontal
     * reference line is drawn in that mode.
     */
    private int m_gap;

    private static final int C_RED = 0x00EE9A8F;
    private static final int C_ORANGE = 0x00E5E88A;
    private static final int C_GREEN = 0x0092D46A;

    /**
     * Keeps the references it is given rather than copying them, so later changes to the arrays
     * show in the next drawing.
     */
    public PLCGraph(float ap_jitter[], String ap_loss[], int ai_gap)
  {
    m_voipJitter = ap_jitter;
    m_voipLoss = ap_loss;
    m_gap = ai_gap;
  }

    /**
     * Returns the GIF bytes, or null when no image could be created; the Graphics is disposed
     * before encoding so all drawing is complete first.
     */
    public byte[] drawVoIPGraph(int ai_width, int ai_height, String as_mode, boolean ab_showLossGraph, String as_xaxis, boolean ab_log)
  {
    byte result[] = null;
    Image image = Util.createImage(ai_width, ai_height);
    if (image != null)
    {
        Graphics g = image.getGraphics();
        drawGraph(g, ai_width, ai_height, as_mode, ab_showLossGraph, as_xaxis, ab_log);
        g.dispose();
      result = GIF.encode(image);
      image.flush();
    }
    return result;
  }

    /**
     * Any non-null as_mode turns on the value line and its left axis, and "delay" additionally
     * switches colours, the base offset and step-style drawing; ab_log selects logarithmic y
     * scaling via toY.
     */
    private void drawGraph(Graphics g, int li_width, int li_height, final String as_mode, boolean ab_showLossGraph, String as_xaxis, boolean ab_log) {
        FontMetrics metrics = g.getFontMetrics();
        int li_fontHeight = metrics.getHeight();
        final int li_border_x = metrics.stringWidth("XXXXXX.X");
        final int li_border_y = li_fontHeight * 2;
        // The plot frame leaves a left and right margin wide enough for a label such as
        // "XXXXXX.X", two text lines above it and three below it for the x tick labels and axis
        // title.
        Rectangle borderRect = new Rectangle(li_border_x, li_border_y, li_width - (2 * li_border_x), li_height - (5 * li_fontHeight));

        int li_count = (m_voipJitter == null ? 0 : m_voipJitter.length);
        float ap_jitter[] = m_voipJitter;
        String ap_loss[] = m_voipLoss;
        Color lineColor = new Color(0x7F7FFF);
        Color borderColor = new Color(0xFF7F7F);
        Color lossColor = new Color(0x007700);

        Color grayColor = Color.gray;

        g.setColor(Color.white);
        g.fillRect(0, 0, li_width, li_height);

        g.setColor(grayColor);
        g.drawRect(borderRect.x, borderRect.y, borderRect.width, borderRect.height);

        // When there are fewer than 4 pixels per sample, samples are grouped: 1000 samples across
        // 400 pixels give 0.4, so li_samples becomes ceil(4/0.4) = 10 and each group of ten gets a
        // 4-pixel bar.
        double ld_pixelsPerBar = ((double)borderRect.width) / ((double)li_count);
        int li_samples = 1;
      double ld_barwidth = 4.0;
      if (ld_pixelsPerBar < ld_barwidth)
      {
        li_samples = (int) Math.ceil(ld_barwidth / ld_pixelsPerBar);
        ld_pixelsPerBar = ld_barwidth;
      }

      boolean ab_delayMode = "delay".equals(as_mode);
      int li_base = 0;
      if (ab_delayMode)
      {
        // In delay mode every value is lifted by the gap, so the y range and all later toY calls
        // are relative to m_gap instead of zero.
        li_base = m_gap;
        lineColor = new Color(0xDE6808);
        borderColor = borderColor.darker();
      }

      int li_minus_x = 0;

      // The range starts at 1 and 90% of the base rather than the data, so the y span is never
      // empty when all values are zero.
      int li_maxy = 1;
      int li_miny = (int) (li_base * 0.9);

      g.clipRect(borderRect.x, borderRect.y, borderRect.width ,borderRect.height);
      // From here on coordinates are relative to the plot's top-left corner; the clip is then
      // widened to the whole image in these shifted coordinates so margin labels remain visible.
      g.translate(borderRect.x, borderRect.y);

      for (int li_loop=0; ap_jitter != null && li_loop < ap_jitter.length; li_loop++)
      {
        // Ceiling and floor keep the integer range wide enough to contain every fractional sample.
        li_maxy = Math.max(li_maxy, (int) Math.ceil(ap_jitter[li_loop]) + li_base);
        li_miny = Math.min(li_miny, (int) Math.floor(ap_jitter[li_loop]) + li_base);
      }

      // draw the baseline
      g.setClip(-borderRect.x, -borderRect.y, li_width, li_height);
      g.setColor(grayColor);
      // The baseline marks value 0 on the current scale, not the delay base.
      int li_baseline_y = toY(0, li_miny, li_maxy, borderRect.height, li_base, ab_log);
      g.drawLine(0, li_baseline_y, borderRect.width, li_baseline_y);

      // x-axis
      // Work out x pixel range
      int li_minx = (int)(-li_minus_x * li_samples / ld_pixelsPerBar);
      // The number of samples the plot width represents: with width 400, 10 samples per group and
      // 4 pixels per group this is 1000.
      int li_maxx = (int)(borderRect.width * li_samples / ld_pixelsPerBar);
      int li_divx = li_minx + li_maxx;

      // work out best x grid interval bases on current scale
      int li_xint[] = { 1,2,5,10,20,50,100,200,500,1000,2000,5000 };
      int li_txtsize = metrics.stringWidth("XXXX");
      int li_space = (borderRect.width / li_txtsize);
      // li_space is how many "XXXX"-wide labels fit across; with 10 slots and 1000 samples the raw
      // step is 100.
      int li_xival = li_maxx / li_space;
      // The first table entry strictly greater than the raw step wins, so a raw step of 100
      // becomes 200, which keeps labels from crowding.
      for (int li_loop=0; li_loop<li_xint.length; li_loop++)
      {
        if (li_xint[li_loop] > li_xival)
        {
          li_xival = li_xint[li_loop];
          break;
        }
      }

      // draw grid line for every division on scale
      for (int li_loop=Math.max(0, li_xival * (int) Math.ceil(((double)li_minx)/((double)li_xival))); li_loop <= li_divx; li_loop += li_xival)
      {
        // Converts a sample index to pixels, e.g. index 200 with 4 pixels per 10-sample group
        // lands at x = 80; ticks hang 2 pixels below the frame with the number centred beneath.
        int li_x = li_minus_x + (int) (li_loop * ld_pixelsPerBar / li_samples);
        int li_size = metrics.stringWidth(li_loop + "");
        g.drawLine(li_x, borderRect.height, li_x, borderRect.height + 2);
        g.drawString(li_loop + "", li_x - li_size / 2, borderRect.height + metrics.getAscent() + 2);
      }

      // The x-axis title sits one text line below the tick numbers, centred on the plot.
      int li_textWidth = metrics.stringWidth(as_xaxis);
      g.drawString(as_xaxis, borderRect.width / 2 - (li_textWidth / 2),
      borderRect.height + metrics.getAscent() + 2 + metrics.getHeight());

      // our labels with fixed lines
      if (as_mode != null)
      {
        // Rows for values 3, 15 and 30 ms away from the base set the green, orange and red points
        // of the left-margin strip.
        int li_y30 = toY(30 + li_base, li_miny, li_maxy, borderRect.height, li_base, ab_log);
        int li_y15 = toY(15 + li_base, li_miny, li_maxy, borderRect.height, li_base, ab_log);
        int li_y3 = toY(3 + li_base, li_miny, li_maxy, borderRect.height, li_base, ab_log);
        // Covers the part of the strip above the baseline; rows further than 30 ms above the base
        // are red and those within 3 ms green.
        drawColourBar(g, -borderRect.x, 0, borderRect.x - 1, Math.min(li_baseline_y, borderRect.height), li_y3, li_y15, li_y30);

          // do the same for -ive
        li_y30 = toY(li_base - 30, li_miny, li_maxy, borderRect.height, li_base, ab_log);
        // Mirrors the thresholds below the base so the strip under the baseline also turns red as
        // values move 30 ms away from it.
        li_y15 = toY(li_base - 15, li_miny, li_maxy, borderRect.height, li_base, ab_log);
        li_y3 = toY(li_base - 3, li_miny, li_maxy, borderRect.height, li_base, ab_log);
        drawColourBar(g, -borderRect.x, Math.min(li_baseline_y, borderRect.height), borderRect.x - 1, borderRect.height - Math.min(li_baseline_y, borderRect.height), li_y3, li_y15, li_y30);

      // draw y axis
            String label = "Jitter";
            if (ab_delayMode) label = "Delay";
            g.setColor(lineColor);
            label += " (ms)";
            int li_labelWidth = metrics.stringWidth(label);
          // The axis title sits above the frame, centred on its left edge but never starting left
          // of the image.
          g.drawString(label, Math.max(-borderRect.x, -li_labelWidth / 2), -metrics.getHeight() + metrics.getAscent()/2);


        // y-axis
        // Work out y pixel range
        double ayd_yint[] = { 0.1, 0.2, 0.5,1,2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000,100000,200000,500000,1000000,2000000,5000000,10000000 };
        // The raw step is the value range divided by the number of label rows that fit at font
        // height plus 10 pixels; a range of 100 over 8 rows gives 12.5, which the table rounds up
        // to 20.
        double ld_yival = ((double)(li_maxy - li_miny)) / ((double)(borderRect.height / (li_fontHeight + 10)));
        for (int li_loop=0; li_loop<ayd_yint.length; li_loop++)
        {
          if (ayd_yint[li_loop] > ld_yival)
          {
            ld_yival = ayd_yint[li_loop];
            break;
          }
        }

        // draw grid line for every division on scale
        for (double ld_loop=li_miny + (ld_yival - li_miny % ld_yival) % ld_yival; ld_loop <= li_maxy; )
        {
            // The loop begins at the first multiple of ld_yival at or above li_miny: 7 with step 5
            // starts at 10, and -7 starts at -5 because Java's % keeps the dividend's sign.
            String ls_text = ld_yival < 1.0 ? (((int)(100.0 * ld_loop)) / 100.0) + "" : ((int)ld_loop) + "";
          g.setColor(lineColor);
            // draw a label
          int li_ycoord = toY((int) ld_loop, li_miny, li_maxy, borderRect.height, li_base, ab_log);
          g.drawString(ls_text, -3 - metrics.stringWidth(ls_text), li_ycoord + metrics.getAscent()/2);
            g.drawLine(-2, li_ycoord, 0, li_ycoord);
            // draw the line
          if (li_ycoord < borderRect.height)
          {
            g.setColor(new Color(0xeeeeff));
            drawHorzDottedLine(g, 1, borderRect.width, li_ycoord, 1, 0, 1);
          }

          // On a log scale the distance from the base doubles when positive and halves when
          // negative, e.g. base 0 from -8 gives -8, -4, -2, -1, 0, 1, 2, 4, 8; a fraction between
          // -1 and 0 snaps to 0, and 0 steps to 1.
          if (ab_log)
          {
            ld_loop = ld_loop - li_base;
            if (ld_loop < 0) ld_loop = ld_loop / 2; else ld_loop = ld_loop * 2;
            if (ld_loop > -1 && ld_loop < 0) ld_loop = 0;
            else if (ld_loop == 0) ld_loop = 1;
            ld_loop = ld_loop + li_base;
          }
          else
          {
            ld_loop += ld_yival;
          }
        }
      }

        // now do the packet loss & packet echo gubbins
        // draw y axis
        if (ab_showLossGraph)
        {
          // The loss axis takes the left margin only when there is no value axis; otherwise it
          // goes in the right margin.
          boolean ab_doLeft = (as_mode == null);

                // Loss of 15% or more is shaded red, fading through orange at 5% to green at 0%.
                int yn_loss = borderRect.height - (borderRect.height * 15) / 100;
                int yn_echo = borderRect.height - (borderRect.height * 5) / 100;
                int yn_best = borderRect.height;
                drawColourBar(g, ab_doLeft ? -borderRect.x : borderRect.width + 1, 0, ab_doLeft ? borderRect.x - 1 : li_width - borderRect.width, borderRect.height, yn_best, yn_echo, yn_loss);

            g.setColor(ab_delayMode ? borderColor : Color.red);
            String ls_loss = "Packet loss (%) / ";
            String ls_echo = "Packet echo (%)";
            int li_lossWidth = metrics.stringWidth(ls_loss);
            int li_echoWidth = metrics.stringWidth(ls_echo);
            // On the right the heading is centred on the frame's right edge but pulled left so it
            // ends within the image.
            int li_x = ab_doLeft ? Math.max(-borderRect.x, -(li_lossWidth + li_echoWidth) / 2)
                                 : Math.min(borderRect.x + borderRect.width - (li_lossWidth + li_echoWidth), borderRect.width - (li_lossWidth + li_echoWidth) / 2);
            int li_y = -metrics.getHeight() + metrics.getAscent()/2;
            g.drawString(ls_loss, li_x, li_y);
            g.setColor(lossColor);
            g.drawString(ls_echo, li_x + li_lossWidth, li_y);



            g.setColor(ab_delayMode ? borderColor : Color.red);

            int li_pcint[] = { 1,2,5,10,20,50,100,200,500,1000,2000,5000 };
            int li_loss = 100;
            int li_spaceLoss = borderRect.height / (li_fontHeight + 10);
            // Percentage ticks use the same spacing rule as the y axis: 200 pixels with 25-pixel
            // rows give 8 rows, so 100/8 = 12 rounds up to 20.
            int li_lossival = li_loss / li_spaceLoss;
            for (int li_loop=0; li_loop<li_pcint.length; li_loop++)
            {
              if (li_pcint[li_loop] > li_lossival)
              {
                li_lossival = li_pcint[li_loop];
                break;
              }
            }

            for (int li_loop=0; li_loop <= li_loss; li_loop += li_lossival)
            {
              // 0% is the frame bottom and 100% its top.
              int yn_y = borderRect.height - (borderRect.height * li_loop) / li_loss;
              g.drawString(li_loop + "", ab_doLeft ? -3 - metrics.stringWidth(li_loop + "") : borderRect.width + 3, yn_y + metrics.getAscent()/2);
                g.drawLine(ab_doLeft ? -2 : borderRect.width, yn_y, ab_doLeft ? 0 : borderRect.width + 2, yn_y);
            }
        }

    // loss bars.
        g.setColor(borderColor);
      // Expects m_voipLoss to have at least as many entries as m_voipJitter, since it is read by
      // the same indexes.
      for (int li_loop=0; ap_jitter != null && li_loop<li_count; li_loop+=li_samples)
      {
        // how many lost?
        int li_lost = 0;
        int li_echoed = 0;
        for (int li_pack=li_loop; li_pack < Math.min(li_loop+li_samples,li_count); li_pack++)
        {
          if ("y".equals(ap_loss[li_pack])) li_lost++; else if ("e".equals(ap_loss[li_pack])) li_echoed++;
        }
        // Percentages are taken over the full group size even for a shorter final group: 3 lost
        // and 1 echoed out of 10 give 30% and 10%.
        int li_loss = li_lost * 100 / li_samples;
        int li_echo = li_echoed * 100 / li_samples;
        int li_x = li_minus_x + (int) (li_loop * ld_pixelsPerBar / li_samples);
        g.setColor(borderColor);
        // Bars are centred on the sample position and one pixel narrower than the slot so
        // neighbours stay apart; with height 200 a 30% loss bar spans rows 140 to 200.
        g.fillRect(li_x - (int) (ld_pixelsPerBar / 2.0), borderRect.height * (100 - li_loss) / 100,
        Math.max(1, (int) ld_pixelsPerBar - 1), (borderRect.height * li_loss / 100));
        g.setColor(lossColor);
        // The echo bar is stacked directly on the loss bar; with 30% loss and 10% echo at height
        // 200 it spans rows 120 to 140.
        g.fillRect(li_x - (int) (ld_pixelsPerBar / 2.0), borderRect.height * (100 - li_loss - li_echo) / 100,
        Math.max(1, (int) ld_pixelsPerBar - 1), (borderRect.height * li_echo / 100));
      }

      // max, min & average
        int li_loop = 0;
        g.setColor(lineColor);
      if (as_mode != null)
      {
        if (ab_delayMode)
        {
          // In delay mode a solid line marks the gap value itself, the level that samples are
          // plotted relative to.
          int li_y = toY(li_base, li_miny, li_maxy, borderRect.height, li_base, ab_log);
          g.drawLine(li_minus_x, li_y, li_minus_x + borderRect.width, li_y);
        }

        Point p_prev = null;
        Point p_prev_low = null;
        Point p_prev_hi = null;
        int li_pick = 0;
        while (ap_jitter != null && li_loop < ap_jitter.length)
        {
          double ld_avg = 0;
          double ld_peak = -999999;
          double ld_dip = 999999;
          int li_avgCount = 0;
          // li_pick is the exclusive end of the current group; the inner loop reads samples
          // li_loop up to li_pick, clipped to the sample count.
          li_pick += li_samples;
          for (int li_pack=li_loop; li_pick >= 0 && li_pack < Math.min(li_count, li_pick); li_pack++)
          {
            if (ab_delayMode)
            {
              ld_peak = Math.max(ap_jitter[li_pack], ld_peak);
              ld_dip = Math.min(ap_jitter[li_pack], ld_dip);
            }
            // Delay mode averages every sample, while jitter mode leaves lost packets out of both
            // the sum and the count.
            ld_avg += ((ab_delayMode || !("y".equals(ap_loss[li_pack]))) ? ap_jitter[li_pack] : 0.0f);
            li_avgCount += ((ab_delayMode || !("y".equals(ap_loss[li_pack]))) ? 1 : 0);
          }
          // A group with no counted samples adds no point, so the line joins the previous point
          // straight to the next plotted one.
          if (li_avgCount > 0)
          {
            ld_avg = ld_avg / Math.max(li_avgCount, 1);
            int li_x = li_minus_x + (int) (li_loop * ld_pixelsPerBar / li_samples);
            int li_y = toY((int) (ld_avg + li_base), li_miny, li_maxy, borderRect.height, li_base, ab_log);
            int li_y_hi = toY((int) (ld_peak + li_base), li_miny, li_maxy, borderRect.height, li_base, ab_log);
            int li_y_low = toY((int) (ld_dip + li_base), li_miny, li_maxy, borderRect.height, li_base, ab_log);
            if (p_prev != null)
            {
              if (ab_delayMode)
              {
                // Delay is drawn as steps: each group's level holds until halfway to the next
                // group's position, then jumps.
                int li_xMid = (p_prev.x + li_x) / 2;
                g.drawLine(p_prev.x, p_prev.y, li_xMid, p_prev.y); // horz
                g.drawLine(li_xMid, p_prev.y, li_xMid, li_y); // vert
                g.drawLine(li_xMid, li_y, li_x, li_y); // horz
                    // shade the range between peak and dip
                    g.setColor(new Color((lineColor.getRGB() & 0x00FFFFFF) | 0x80000000, true));
                    // The peak-to-dip band is filled at half opacity, the previous group's band up
                    // to the midpoint and the current one after it.
                    g.fillRect(p_prev.x, p_prev_hi.y, li_xMid - p_prev.x, p_prev_low.y - p_prev_hi.y);
                    g.fillRect(li_xMid, li_y_hi, li_x - li_xMid, li_y_low - li_y_hi);
                    g.setColor(lineColor);
              }
              else
              {
                g.drawLine(p_prev.x, p_prev.y, li_x, li_y);
              }
            }
            p_prev = new Point(li_x, li_y);
            p_prev_low = new Point(li_x, li_y_low);
            p_prev_hi = new Point(li_x, li_y_hi);
          }
          // Advances to the next group, which starts where this one ended.
          li_loop = (li_pick == -1 ? li_loop : li_pick);
        }
      }
    }


  // maps a value to a y-coordinate within the plot area
  private int toY(int ai_value, int ai_miny, int ai_maxy, int ai_height, int ai_base, boolean ab_log)
  {
    // Both branches put li_miny at the bottom row (ai_height) and li_maxy at the top (0);
    // linearly, height 200 over 0 to 100 puts 30 at row 140.
    int li_y = 0;
    if (ab_log)
    {
      // On the log scale each bound becomes base plus or minus log10(distance + 1): base 0, range
      // 0 to 99 gives 0 to 2, so value 9 maps to 1 and lands at row 100 of 200.
      double ld_maxy = ai_base + (ai_maxy > ai_base ? 1 : -1) * log10(Math.abs(ai_maxy - ai_base) + 1);
      double ld_miny = ai_base + (ai_miny > ai_base ? 1 : -1) * log10(Math.abs(ai_miny - ai_base) + 1);
      li_y = (int) (ld_miny * ai_height / (ld_maxy - ld_miny) + ai_height - (int) (ai_height * (ai_base + (ai_value > ai_base ? 1 : -1) * log10(Math.abs(ai_value - ai_base) + 1)) / (ld_maxy - ld_miny)));
    }
    else
    {
      li_y = ai_height + (ai_miny * ai_height/(ai_maxy - ai_miny)) - (ai_height * ai_value / (ai_maxy - ai_miny));
    }
    return li_y;
  }

    private static double log10(double a_input)
    {
      // Change of base from the natural logarithm.
      return Math.log(a_input)/Math.log(10);
    }

    /**
     * The call in drawGraph passes width 1, skip 0 and gap 1, which draws a single pixel on every
     * other column.
     */
    private void drawHorzDottedLine(Graphics g, int ai_x1, int ai_x2, int y, int ai_width, int ai_xskip, int ai_gap)
    {
      boolean line = true;
      // Each step moves xskip + gap pixels, and every other step draws ai_width rows of length xskip
      // centred on y.
      for (int li_loop=ai_x1; li_loop < ai_x2; li_loop += ai_xskip + ai_gap)
      {
        if (line)
        {
          for (int li_loop2=0; li_loop2<ai_width; li_loop2++)
          {
            int li_y = y+ai_width/2-li_loop2;
            g.drawLine(li_loop, li_y, li_loop+ai_xskip, li_y);
          }
        }
        line = !line;
      }
    }

    /**
     * Fills one horizontal line per row; rows beyond the green and red points take those solid
     * colours, and rows between them blend through orange at ai_yOrange.
     */
    private void drawColourBar(Graphics g, int ai_x1, int ai_y1, int ai_width, int ai_height, int ai_yGreen, int ai_yOrange, int ai_yRed)
    {
      // Red is placed at whichever end ai_yRed lies, so the same method serves strips whose red
      // end is at the top or at the bottom.
      int li_color1 = ai_yRed > ai_yGreen ? C_RED : C_GREEN;
      int li_color2 = C_ORANGE;
      int li_color3 = ai_yRed > ai_yGreen ? C_GREEN : C_RED;
      for (int li_loop=ai_y1; li_loop < ai_y1 + ai_height; li_loop++)
      {
        int top = Math.max(ai_yRed, ai_yGreen);
        int med = ai_yOrange;
        int bot = Math.min(ai_yRed, ai_yGreen);
        if (li_loop < bot) g.setColor(new Color(li_color3));
        else if (li_loop > top) g.setColor(new Color(li_color1));
        else if (li_loop <= med && li_loop >= bot)
        {
          // The ratio runs from 0 at the row nearest the top of the strip to 1 at the orange row.
          g.setColor(midColour(li_color3, li_color2, ((double)(li_loop - bot)) / (med - bot)));
        }
        else if (li_loop <= top && li_loop >= med)
        {
          g.setColor(midColour(li_color2, li_color1, ((double)(li_loop - med)) / (top - med)));
        }
        g.drawLine(ai_x1, li_loop, ai_x1 + ai_width, li_loop);
      }
    }

    /**
     * Blends each channel linearly: halfway from C_GREEN to C_ORANGE the red channel is 146 + (229
     * - 146) * 0.5 = 187 after truncation.
     */
    private static Color midColour(int ai_c1, int ai_c2, double ad_rat)
    {
      Color color = new Color(ai_c1);
      // Ratios outside 0 to 1 are clamped to the nearer end colour.
      if (ad_rat < 0) color = new Color(ai_c1);
      else if (ad_rat > 1) color = new Color(ai_c2);
      else
      {
        int li_r1 = (ai_c1 & 0x00FF0000) >> 16;
        int li_g1 = (ai_c1 & 0x0000FF00) >> 8;
        int li_b1 = (ai_c1 & 0x000000FF);
        int li_r2 = (ai_c2 & 0x00FF0000) >> 16;
        int li_g2 = (ai_c2 & 0x0000FF00) >> 8;
        int li_b2 = (ai_c2 & 0x000000FF);
        int li_r3 = (int) (li_r1 + (li_r2 - li_r1) * ad_rat);
        int li_g3 = (int) (li_g1 + (li_g2 - li_g1) * ad_rat);
        int li_b3 = (int) (li_b1 + (li_b2 - li_b1) * ad_rat);
        color = new Color(li_r3,li_g3,li_b3);
      }
      return color;
    }
}
