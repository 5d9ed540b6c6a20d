#!/usr/bin/perl
# ecmSysData1.pl <HARDWARE|OS_SOFTWARE|VENDOR_SOFTWARE> <scriptsDir>
# Prints one part of the host configuration as XML: <TAG> holding one
# <SUBCOMPONENT> per item, each keyed by the name of its first element.
use strict;

my $tag = shift @ARGV || '';

sub esc
{
  my $s = shift;
  $s = '' unless defined $s;
  $s =~ s/&/&amp;/g; $s =~ s/</&lt;/g; $s =~ s/>/&gt;/g; $s =~ s/"/&quot;/g; $s =~ s/\s+$//;
  return $s;
}

sub lines
{
  open(my $fh, '<', shift) or return ();
  return <$fh>;
}

# "key<sep>value" lines of a file, the first value of each key
sub fields
{
  my ($file, $sep) = @_;
  my %f;
  foreach (lines($file))
  {
    chomp;
    my ($k, $v) = split(/\s*$sep\s*/, $_, 2);
    $f{$k} = $v if defined $v && !exists $f{$k};
  }
  return %f;
}

# <SUBCOMPONENT><name><key>value</key>...</name></SUBCOMPONENT>
sub subcomponent
{
  my $name = shift;
  my $xml = "<SUBCOMPONENT><$name>";
  while (@_)
  {
    my ($k, $v) = splice(@_, 0, 2);
    $xml .= "<$k>" . esc($v) . "</$k>";
  }
  print "$xml</$name></SUBCOMPONENT>\n";
}

if ($tag eq 'HARDWARE')
{
  my %cpu = fields('/proc/cpuinfo', ':');
  @cpu{'vendor_id', 'model name'} = map { /^(?:Vendor ID|Model name):\s*(.*)/ } `LC_ALL=C lscpu 2>/dev/null` unless $cpu{'model name'};
  my %mem = fields('/proc/meminfo', ':');
  my $arch = `uname -m`;
  print "<HARDWARE>\n";
  subcomponent('SYSTEM', HOST_NAME => `uname -n`, MACHINE_ARCH => $arch);
  subcomponent('CPU', VENDOR => $cpu{vendor_id} || $cpu{'CPU implementer'}, MODEL => $cpu{'model name'} || $arch,
               FREQ_MHZ => $cpu{'cpu MHz'}, COUNT => scalar(grep { /^processor\s*:/ } lines('/proc/cpuinfo')));
  subcomponent('MEMORY', TOTAL_KB => ($mem{MemTotal} =~ /(\d+)/)[0], SWAP_KB => ($mem{SwapTotal} =~ /(\d+)/)[0]);
  print "</HARDWARE>\n";
}
elsif ($tag eq 'OS_SOFTWARE')
{
  my %os = fields('/etc/os-release', '=');
  s/^"(.*)"$/$1/ foreach values %os;
  print "<OS_SOFTWARE>\n";
  subcomponent('OS', NAME => `uname -s`, RELEASE => `uname -r`, DISTRIBUTION => $os{NAME},
               VERSION => $os{VERSION_ID}, DESCRIPTION => $os{PRETTY_NAME});
  print "</OS_SOFTWARE>\n";
}
elsif ($tag eq 'VENDOR_SOFTWARE')
{
  # the packages the OS's package manager has registered
  my $mgr = 'dpkg';
  my @pkgs = grep { s/^ii. // } `dpkg-query -W -f '\${db:Status-Abbrev} \${Package} \${Version}\\n' 2>/dev/null`;
  ($mgr, @pkgs) = ('rpm', `rpm -qa --qf '%{NAME} %{VERSION}-%{RELEASE}\\n' 2>/dev/null`) unless @pkgs;
  print "<VENDOR_SOFTWARE>\n";
  print "<SUBCOMPONENT><PACKAGES MANAGER=\"$mgr\">",
        (map { my ($n, $v) = split; '<PACKAGE NAME="' . esc($n) . '" VERSION="' . esc($v) . '"/>' } @pkgs),
        "</PACKAGES></SUBCOMPONENT>\n" if @pkgs;
  print "</VENDOR_SOFTWARE>\n";
}
else
{
  print STDERR "usage: ecmSysData1.pl HARDWARE|OS_SOFTWARE|VENDOR_SOFTWARE <scriptsDir>\n";
  exit 1;
}
